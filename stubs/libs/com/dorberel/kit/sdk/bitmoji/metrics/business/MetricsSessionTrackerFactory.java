// Stand-in for the kit SDK's MetricsSessionTrackerFactory (not available): each get() builds a new
// MetricsSessionTracker.
package com.dorberel.kit.sdk.bitmoji.metrics.business;

import dagger.internal.Factory;

public final class MetricsSessionTrackerFactory {
  private MetricsSessionTrackerFactory() {
  }

  public static Factory<MetricsSessionTracker> create() {
    return () -> new MetricsSessionTracker();
  }
}
