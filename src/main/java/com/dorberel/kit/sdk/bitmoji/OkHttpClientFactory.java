/*
 * Builds a Dagger Factory for the OkHttpClient from BitmojiModule: each get() first resolves the
 * Cache provider, then passes that Cache to provideOkHttpClient, keeping no result between calls.
 */
package com.dorberel.kit.sdk.bitmoji;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Asks the BitmojiModule on every get(); a null result throws NullPointerException.
 */
public final class OkHttpClientFactory {
  /**
   * Private, so the class only holds create.
   */
  private OkHttpClientFactory() {
  }

  public static Factory<OkHttpClient> create(BitmojiModule module, Provider<Cache> cacheProvider) {
    return () -> Preconditions.checkNotNull(module.provideOkHttpClient(cacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
