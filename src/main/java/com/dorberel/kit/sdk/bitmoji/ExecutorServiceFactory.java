package com.dorberel.kit.sdk.bitmoji;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

/**
 * Asks the BitmojiModule on every get(); a null result throws NullPointerException.
 */
public final class ExecutorServiceFactory {
  private ExecutorServiceFactory() {
  }

  public static Factory<ExecutorService> create(BitmojiModule module) {
    return () -> Preconditions.checkNotNull(module.provideExecutorService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
