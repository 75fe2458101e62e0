// Stand-in for the kit SDK's StickerPickerControllerFactory (not available): each get() builds a
// new StickerPickerViewController from what its providers give.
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

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StickerPickerControllerFactory {
  private StickerPickerControllerFactory() {
  }

  public static Factory<StickerPickerViewController> create(
      Provider<Context> contextProvider,
      Provider<BitmojiContentView> contentViewProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ViewStubHolder> gridViewProvider,
      Provider<SearchEngine> searchEngineProvider,
      Provider<IconPresenter> iconPresenterProvider,
      Provider<TagTileFactory> tagTileFactoryProvider,
      Provider<BitmojiTagResultsViewController> tagResultsViewControllerProvider,
      Provider<TagResultsController> tagResultsControllerProvider,
      Provider<FriendState> friendStateProvider,
      Provider<MetricsEventListener> metricsEventListenerProvider,
      Provider<MetricQueue<ServerEvent>> analyticsEventQueueProvider,
      Provider<OpStopwatch> firstRenderGridStopwatchProvider,
      Provider<MetricsSessionTracker> sessionTrackerProvider,
      Provider<AuthTokenManager> authTokenManagerProvider,
      Provider<OnBitmojiSearchFocusChangeListener> searchFocusListenerProvider,
      Provider<OnBitmojiSearchTagSelectListener> searchTagSelectListenerProvider) {
    return () -> new StickerPickerViewController(
        contextProvider.get(),
        contentViewProvider.get(),
        sessionManagerProvider.get(),
        gridViewProvider.get(),
        searchEngineProvider.get(),
        iconPresenterProvider.get(),
        tagTileFactoryProvider.get(),
        tagResultsViewControllerProvider.get(),
        tagResultsControllerProvider.get(),
        friendStateProvider.get(),
        metricsEventListenerProvider.get(),
        analyticsEventQueueProvider.get(),
        firstRenderGridStopwatchProvider.get(),
        sessionTrackerProvider.get(),
        authTokenManagerProvider.get(),
        searchFocusListenerProvider.get(),
        searchTagSelectListenerProvider.get());
  }
}
