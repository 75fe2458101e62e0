package com.dorberel.kit.sdk.bitmoji;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Random;

/**
 * Asks the BitmojiModule on every get(); a null result throws NullPointerException.
 */
public final class RandomFactory {
  private RandomFactory() {
  }

  public static Factory<Random> create(BitmojiModule module) {
    return () -> Preconditions.checkNotNull(module.provideRandom(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
