// Stand-in for the kit SDK's BitmojiFragment (not available): holds what the fragment component
// injects; it is the listener of its indexing task and of visibility changes.
package com.dorberel.kit.sdk.bitmoji.ui;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsSessionTracker;
import com.dorberel.kit.sdk.bitmoji.metrics.business.SessionManager;
import com.dorberel.kit.sdk.bitmoji.networking.BitmojiClient;
import com.dorberel.kit.sdk.bitmoji.persistence.StickerPacksCache;
import com.dorberel.kit.sdk.bitmoji.search.StickerIndexingTask;
import com.dorberel.kit.sdk.bitmoji.state.FriendState;
import com.dorberel.kit.sdk.bitmoji.ui.controller.PickerController;
import com.dorberel.kit.sdk.bitmoji.ui.controller.SearchController;
import com.dorberel.kit.sdk.bitmoji.ui.controller.StickerPickerPresenter;
import com.dorberel.kit.sdk.bitmoji.ui.controller.StickerPickerViewController;
import com.dorberel.kit.sdk.bitmoji.ui.controller.TagController;
import com.dorberel.kit.sdk.bitmoji.ui.presenter.BitmojiPresenter;
import com.dorberel.kit.sdk.bitmoji.ui.util.HandlerUtil;
import com.dorberel.kit.sdk.bitmoji.ui.util.VisibilityPoller;
import com.dorberel.kit.sdk.core.controller.LoginStateController;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;

import javax.inject.Provider;

import okhttp3.Cache;

public class BitmojiFragment implements StickerIndexingTask.OnIndexCompleteListener,
    VisibilityPoller.OnVisibilityChangeListener {
  public AuthTokenManager authTokenManager;
  public MetricQueue<ServerEvent> analyticsEventQueue;
  public MetricsEventListener metricsEventListener;
  public BitmojiClient bitmojiClient;
  public SearchController searchController;
  public TagController tagController;
  public MetricsSessionTracker metricsSessionTracker;
  public SessionManager sessionManager;
  public FriendState friendState;
  public StickerPickerViewController stickerPickerViewController;
  public StickerPickerPresenter stickerPickerPresenter;
  public PickerController pickerController;
  public LoginStateController loginStateController;
  public StickerPacksCache stickerPacksCache;
  public Provider<StickerIndexingTask> stickerIndexingTaskProvider;
  public BitmojiPresenter bitmojiPresenter;
  public HandlerUtil handlerUtil;
  public Cache cache;
}
