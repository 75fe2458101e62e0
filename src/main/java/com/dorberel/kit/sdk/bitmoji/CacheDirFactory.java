/*
 * Dagger factory for the Bitmoji cache directory, built as a lambda over the module and a context
 * provider.
 */
package com.dorberel.kit.sdk.bitmoji;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

/**
 * Asks the BitmojiModule on every get(); a null result throws NullPointerException.
 */
public final class CacheDirFactory {
  private CacheDirFactory() {
  }

  public static Factory<File> create(BitmojiModule module, Provider<Context> contextProvider) {
    // The context is fetched again on every get(), so each call yields a new File object.
    return () -> Preconditions.checkNotNull(module.androidCacheDir(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
