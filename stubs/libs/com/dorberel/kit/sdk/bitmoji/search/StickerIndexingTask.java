// Stand-in for the kit SDK's StickerIndexingTask (not available): holds the listener it reports to
// and the stopwatch that times it.
package com.dorberel.kit.sdk.bitmoji.search;

import com.dorberel.kit.sdk.bitmoji.metrics.operational.OpStopwatch;

public class StickerIndexingTask {
  public final OnIndexCompleteListener listener;
  public final OpStopwatch indexTimeStopwatch;

  public StickerIndexingTask(OnIndexCompleteListener listener, OpStopwatch indexTimeStopwatch) {
    this.listener = listener;
    this.indexTimeStopwatch = indexTimeStopwatch;
  }

  public interface OnIndexCompleteListener {
  }
}
