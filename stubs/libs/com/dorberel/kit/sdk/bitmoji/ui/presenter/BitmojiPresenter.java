// Stand-in for the kit SDK's BitmojiPresenter (not available): holds what it is built from; one is
// made per injection.
package com.dorberel.kit.sdk.bitmoji.ui.presenter;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.metrics.business.SessionManager;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.OpStopwatch;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

public class BitmojiPresenter {
  public final StickerPickerPresenterView presenterView;
  public final SessionManager sessionManager;
  public final BitmojiOpMetricsManager opMetricsManager;
  public final MetricsEventListener metricsEventListener;
  public final MetricQueue<ServerEvent> analyticsEventQueue;
  public final OpStopwatch firstRenderStopwatch;
  public final OpStopwatch perceivedOpenStopwatch;

  public BitmojiPresenter(
      StickerPickerPresenterView presenterView,
      SessionManager sessionManager,
      BitmojiOpMetricsManager opMetricsManager,
      MetricsEventListener metricsEventListener,
      MetricQueue<ServerEvent> analyticsEventQueue,
      OpStopwatch firstRenderStopwatch,
      OpStopwatch perceivedOpenStopwatch) {
    this.presenterView = presenterView;
    this.sessionManager = sessionManager;
    this.opMetricsManager = opMetricsManager;
    this.metricsEventListener = metricsEventListener;
    this.analyticsEventQueue = analyticsEventQueue;
    this.firstRenderStopwatch = firstRenderStopwatch;
    this.perceivedOpenStopwatch = perceivedOpenStopwatch;
  }
}
