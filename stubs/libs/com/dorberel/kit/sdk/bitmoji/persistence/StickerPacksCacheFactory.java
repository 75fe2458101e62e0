// Stand-in for the kit SDK's StickerPacksCacheFactory (not available): each get() builds a new
// StickerPacksCache from what its providers give.
package com.dorberel.kit.sdk.bitmoji.persistence;

import com.google.gson.Gson;

import dagger.internal.Factory;

import java.io.File;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class StickerPacksCacheFactory {
  private StickerPacksCacheFactory() {
  }

  public static Factory<StickerPacksCache> create(
      Provider<ExecutorService> executorServiceProvider,
      Provider<File> cacheDirProvider,
      Provider<Gson> gsonProvider) {
    return () -> new StickerPacksCache(
        executorServiceProvider.get(),
        cacheDirProvider.get(),
        gsonProvider.get());
  }
}
