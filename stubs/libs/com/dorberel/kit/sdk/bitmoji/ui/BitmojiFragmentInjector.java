// Stand-in for the kit SDK's BitmojiFragmentInjector (not available): sets the BitmojiFragment's
// injected fields.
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
import com.dorberel.kit.sdk.core.controller.LoginStateController;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;

import javax.inject.Provider;

import okhttp3.Cache;

public final class BitmojiFragmentInjector {
  private BitmojiFragmentInjector() {
  }

  public static void injectAuthTokenManager(BitmojiFragment instance, AuthTokenManager value) {
    instance.authTokenManager = value;
  }

  public static void injectAnalyticsEventQueue(BitmojiFragment instance, MetricQueue<ServerEvent> value) {
    instance.analyticsEventQueue = value;
  }

  public static void injectMetricsEventListener(BitmojiFragment instance, MetricsEventListener value) {
    instance.metricsEventListener = value;
  }

  public static void injectBitmojiClient(BitmojiFragment instance, BitmojiClient value) {
    instance.bitmojiClient = value;
  }

  public static void injectSearchController(BitmojiFragment instance, SearchController value) {
    instance.searchController = value;
  }

  public static void injectTagController(BitmojiFragment instance, TagController value) {
    instance.tagController = value;
  }

  public static void injectMetricsSessionTracker(BitmojiFragment instance, MetricsSessionTracker value) {
    instance.metricsSessionTracker = value;
  }

  public static void injectSessionManager(BitmojiFragment instance, SessionManager value) {
    instance.sessionManager = value;
  }

  public static void injectFriendState(BitmojiFragment instance, FriendState value) {
    instance.friendState = value;
  }

  public static void injectStickerPickerViewController(BitmojiFragment instance, StickerPickerViewController value) {
    instance.stickerPickerViewController = value;
  }

  public static void injectStickerPickerPresenter(BitmojiFragment instance, StickerPickerPresenter value) {
    instance.stickerPickerPresenter = value;
  }

  public static void injectPickerController(BitmojiFragment instance, PickerController value) {
    instance.pickerController = value;
  }

  public static void injectLoginStateController(BitmojiFragment instance, LoginStateController value) {
    instance.loginStateController = value;
  }

  public static void injectStickerPacksCache(BitmojiFragment instance, StickerPacksCache value) {
    instance.stickerPacksCache = value;
  }

  public static void injectStickerIndexingTaskProvider(BitmojiFragment instance, Provider<StickerIndexingTask> value) {
    instance.stickerIndexingTaskProvider = value;
  }

  public static void injectBitmojiPresenter(BitmojiFragment instance, BitmojiPresenter value) {
    instance.bitmojiPresenter = value;
  }

  public static void injectHandlerUtil(BitmojiFragment instance, HandlerUtil value) {
    instance.handlerUtil = value;
  }

  public static void injectCache(BitmojiFragment instance, Cache value) {
    instance.cache = value;
  }
}
