// Stand-in for the kit SDK's StartUpMetricsModule (not available): makes the start-up stopwatches,
// each named after the step it times.
package com.dorberel.kit.sdk.bitmoji.metrics.operational;

public class StartUpMetricsModule {
  public OpStopwatch provideFirstRenderStopwatch(BitmojiOpMetricsManager manager) {
    return new OpStopwatch(manager, "first_render");
  }

  public OpStopwatch provideFirstRenderGridStopwatch(BitmojiOpMetricsManager manager) {
    return new OpStopwatch(manager, "first_render_grid");
  }

  public OpStopwatch provideStickerIndexTimeStopwatch(BitmojiOpMetricsManager manager) {
    return new OpStopwatch(manager, "sticker_index_time");
  }

  public OpStopwatch providePerceivedOpenStopwatch(BitmojiOpMetricsManager manager) {
    return new OpStopwatch(manager, "perceived_open");
  }
}
