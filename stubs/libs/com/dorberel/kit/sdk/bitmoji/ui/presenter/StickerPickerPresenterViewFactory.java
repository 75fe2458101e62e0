// Stand-in for the kit SDK's StickerPickerPresenterViewFactory (not available): each get() builds a
// new StickerPickerPresenterView from what its providers give.
package com.dorberel.kit.sdk.bitmoji.ui.presenter;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StickerPickerPresenterViewFactory {
  private StickerPickerPresenterViewFactory() {
  }

  public static Factory<StickerPickerPresenterView> create(
      Provider<MetricsEventListener> metricsEventListenerProvider,
      Provider<MetricQueue<ServerEvent>> analyticsEventQueueProvider) {
    return () -> new StickerPickerPresenterView(
        metricsEventListenerProvider.get(),
        analyticsEventQueueProvider.get());
  }
}
