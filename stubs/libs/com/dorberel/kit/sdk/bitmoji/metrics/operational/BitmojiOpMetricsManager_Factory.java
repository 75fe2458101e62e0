// Stand-in for the kit SDK's BitmojiOpMetricsManager_Factory (not available): each get() builds a
// new BitmojiOpMetricsManager from what its providers give.
package com.dorberel.kit.sdk.bitmoji.metrics.operational;

import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.OpMetric;

import dagger.internal.Factory;

import java.util.Random;

import javax.inject.Provider;

public final class BitmojiOpMetricsManager_Factory {
  private BitmojiOpMetricsManager_Factory() {
  }

  public static Factory<BitmojiOpMetricsManager> create(
      Provider<MetricQueue<OpMetric>> operationalMetricsQueueProvider,
      Provider<Random> randomProvider) {
    return () -> new BitmojiOpMetricsManager(
        operationalMetricsQueueProvider.get(),
        randomProvider.get());
  }
}
