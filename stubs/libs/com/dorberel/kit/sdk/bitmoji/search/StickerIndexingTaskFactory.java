// Stand-in for the kit SDK's StickerIndexingTaskFactory (not available): each get() builds a new
// StickerIndexingTask from what its providers give.
package com.dorberel.kit.sdk.bitmoji.search;

import com.dorberel.kit.sdk.bitmoji.metrics.operational.OpStopwatch;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StickerIndexingTaskFactory {
  private StickerIndexingTaskFactory() {
  }

  public static Factory<StickerIndexingTask> create(
      Provider<StickerIndexingTask.OnIndexCompleteListener> listenerProvider,
      Provider<OpStopwatch> stopwatchProvider) {
    return () -> new StickerIndexingTask(listenerProvider.get(), stopwatchProvider.get());
  }
}
