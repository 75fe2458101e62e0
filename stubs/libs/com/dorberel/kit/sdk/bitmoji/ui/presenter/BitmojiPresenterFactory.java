// Stand-in for the kit SDK's BitmojiPresenterFactory (not available): makes a new presenter from
// the given objects.
package com.dorberel.kit.sdk.bitmoji.ui.presenter;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.metrics.business.SessionManager;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.OpStopwatch;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

public final class BitmojiPresenterFactory {
  private BitmojiPresenterFactory() {
  }

  public static BitmojiPresenter newInstance(
      StickerPickerPresenterView presenterView,
      SessionManager sessionManager,
      BitmojiOpMetricsManager opMetricsManager,
      MetricsEventListener metricsEventListener,
      MetricQueue<ServerEvent> analyticsEventQueue,
      OpStopwatch firstRenderStopwatch,
      OpStopwatch perceivedOpenStopwatch) {
    return new BitmojiPresenter(presenterView, sessionManager, opMetricsManager, metricsEventListener,
        analyticsEventQueue, firstRenderStopwatch, perceivedOpenStopwatch);
  }
}
