// Stand-in for the kit SDK's StickerPickerPresenterFactory (not available): each get() builds a new
// StickerPickerPresenter from what its providers give.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StickerPickerPresenterFactory {
  private StickerPickerPresenterFactory() {
  }

  public static Factory<StickerPickerPresenter> create(
      Provider<ViewStubHolder> viewProvider,
      Provider<MetricQueue<ServerEvent>> analyticsEventQueueProvider,
      Provider<AuthTokenManager> authTokenManagerProvider,
      Provider<MetricsEventListener> metricsEventListenerProvider) {
    return () -> new StickerPickerPresenter(
        viewProvider.get(),
        analyticsEventQueueProvider.get(),
        authTokenManagerProvider.get(),
        metricsEventListenerProvider.get());
  }
}
