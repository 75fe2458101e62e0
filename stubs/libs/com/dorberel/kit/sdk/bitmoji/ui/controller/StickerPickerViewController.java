// Stand-in for the kit SDK's StickerPickerViewController (not available): holds what it is built
// from.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import android.content.Context;

import com.dorberel.kit.sdk.bitmoji.OnBitmojiSearchFocusChangeListener;
import com.dorberel.kit.sdk.bitmoji.OnBitmojiSearchTagSelectListener;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsSessionTracker;
import com.dorberel.kit.sdk.bitmoji.metrics.business.SessionManager;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.OpStopwatch;
import com.dorberel.kit.sdk.bitmoji.models.TagTileFactory;
import com.dorberel.kit.sdk.bitmoji.search.SearchEngine;
import com.dorberel.kit.sdk.bitmoji.state.FriendState;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiContentView;
import com.dorberel.kit.sdk.bitmoji.ui.icon.IconPresenter;
import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;

public class StickerPickerViewController {
  public final Context context;
  public final BitmojiContentView contentView;
  public final SessionManager sessionManager;
  public final ViewStubHolder<?> gridView;
  public final SearchEngine searchEngine;
  public final IconPresenter iconPresenter;
  public final TagTileFactory tagTileFactory;
  public final BitmojiTagResultsViewController tagResultsViewController;
  public final TagResultsController tagResultsController;
  public final FriendState friendState;
  public final MetricsEventListener metricsEventListener;
  public final MetricQueue<ServerEvent> analyticsEventQueue;
  public final OpStopwatch firstRenderGridStopwatch;
  public final MetricsSessionTracker sessionTracker;
  public final AuthTokenManager authTokenManager;
  public final OnBitmojiSearchFocusChangeListener searchFocusListener;
  public final OnBitmojiSearchTagSelectListener searchTagSelectListener;

  public StickerPickerViewController(
      Context context,
      BitmojiContentView contentView,
      SessionManager sessionManager,
      ViewStubHolder<?> gridView,
      SearchEngine searchEngine,
      IconPresenter iconPresenter,
      TagTileFactory tagTileFactory,
      BitmojiTagResultsViewController tagResultsViewController,
      TagResultsController tagResultsController,
      FriendState friendState,
      MetricsEventListener metricsEventListener,
      MetricQueue<ServerEvent> analyticsEventQueue,
      OpStopwatch firstRenderGridStopwatch,
      MetricsSessionTracker sessionTracker,
      AuthTokenManager authTokenManager,
      OnBitmojiSearchFocusChangeListener searchFocusListener,
      OnBitmojiSearchTagSelectListener searchTagSelectListener) {
    this.context = context;
    this.contentView = contentView;
    this.sessionManager = sessionManager;
    this.gridView = gridView;
    this.searchEngine = searchEngine;
    this.iconPresenter = iconPresenter;
    this.tagTileFactory = tagTileFactory;
    this.tagResultsViewController = tagResultsViewController;
    this.tagResultsController = tagResultsController;
    this.friendState = friendState;
    this.metricsEventListener = metricsEventListener;
    this.analyticsEventQueue = analyticsEventQueue;
    this.firstRenderGridStopwatch = firstRenderGridStopwatch;
    this.sessionTracker = sessionTracker;
    this.authTokenManager = authTokenManager;
    this.searchFocusListener = searchFocusListener;
    this.searchTagSelectListener = searchTagSelectListener;
  }
}
