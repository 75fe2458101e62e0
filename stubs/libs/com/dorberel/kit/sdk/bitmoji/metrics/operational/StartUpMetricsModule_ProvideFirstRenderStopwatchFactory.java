// Stand-in for the kit SDK's StartUpMetricsModule_ProvideFirstRenderStopwatchFactory (not
// available): each get() asks the module for a new stopwatch.
package com.dorberel.kit.sdk.bitmoji.metrics.operational;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartUpMetricsModule_ProvideFirstRenderStopwatchFactory {
  private StartUpMetricsModule_ProvideFirstRenderStopwatchFactory() {
  }

  public static Factory<OpStopwatch> create(
      StartUpMetricsModule module, Provider<BitmojiOpMetricsManager> managerProvider) {
    return () -> module.provideFirstRenderStopwatch(managerProvider.get());
  }
}
