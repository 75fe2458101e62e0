// Stand-in for the kit SDK's BitmojiOpMetricsManager (not available): holds what it is built from.
package com.dorberel.kit.sdk.bitmoji.metrics.operational;

import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.OpMetric;

import java.util.Random;

public class BitmojiOpMetricsManager {
  public final MetricQueue<OpMetric> operationalMetricsQueue;
  public final Random random;

  public BitmojiOpMetricsManager(MetricQueue<OpMetric> operationalMetricsQueue, Random random) {
    this.operationalMetricsQueue = operationalMetricsQueue;
    this.random = random;
  }
}
