/*
 * Dagger factory for the OkHttp cache; every get() resolves both providers and then asks the
 * module.
 */
package com.dorberel.kit.sdk.bitmoji;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;

/**
 * Asks the BitmojiModule on every get(); a null result throws NullPointerException.
 */
public final class CacheFactory {
  private CacheFactory() {
  }

  public static Factory<Cache> create(BitmojiModule module,
      Provider<Context> contextProvider, Provider<File> cacheDirProvider) {
    // The context and directory providers are both called before the module method, even though
    // the module's method reads only the directory.
    return () -> Preconditions.checkNotNull(
        module.okHttpCache(contextProvider.get(), cacheDirProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
