// Stand-in for the kit SDK's BusinessMetricsReporter (not available): holds what the fragment
// module builds it from.
package com.dorberel.kit.sdk.bitmoji.metrics.business;

import com.dorberel.kit.sdk.bitmoji.OnBitmojiSelectedListener;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

public class BusinessMetricsReporter {
  public final MetricQueue<ServerEvent> metricQueue;
  public final MetricsEventListener metricsEventListener;
  public final MetricsSessionTracker sessionTracker;
  public final BitmojiOpMetricsManager opMetricsManager;
  public final OnBitmojiSelectedListener selectedListener;

  public BusinessMetricsReporter(
      MetricQueue<ServerEvent> metricQueue,
      MetricsEventListener metricsEventListener,
      MetricsSessionTracker sessionTracker,
      BitmojiOpMetricsManager opMetricsManager,
      OnBitmojiSelectedListener selectedListener) {
    this.metricQueue = metricQueue;
    this.metricsEventListener = metricsEventListener;
    this.sessionTracker = sessionTracker;
    this.opMetricsManager = opMetricsManager;
    this.selectedListener = selectedListener;
  }
}
