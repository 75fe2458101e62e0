// Stand-in for the kit SDK's StickerPickerPresenterView (not available): holds what it is built
// from.
package com.dorberel.kit.sdk.bitmoji.ui.presenter;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

public class StickerPickerPresenterView {
  public final MetricsEventListener metricsEventListener;
  public final MetricQueue<ServerEvent> analyticsEventQueue;

  public StickerPickerPresenterView(
      MetricsEventListener metricsEventListener,
      MetricQueue<ServerEvent> analyticsEventQueue) {
    this.metricsEventListener = metricsEventListener;
    this.analyticsEventQueue = analyticsEventQueue;
  }
}
