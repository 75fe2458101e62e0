// Stand-in for the kit SDK's OpStopwatch (not available): names the metric it times for the
// operational metrics manager.
package com.dorberel.kit.sdk.bitmoji.metrics.operational;

public class OpStopwatch {
  public final BitmojiOpMetricsManager opMetricsManager;
  public final String metricName;

  public OpStopwatch(BitmojiOpMetricsManager opMetricsManager, String metricName) {
    this.opMetricsManager = opMetricsManager;
    this.metricName = metricName;
  }
}
