// Stand-in for the kit SDK's StickerPacksLoaderFactory (not available): each get() builds a new
// StickerPacksLoader.
package com.dorberel.kit.sdk.bitmoji.persistence;

import dagger.internal.Factory;

public final class StickerPacksLoaderFactory {
  private StickerPacksLoaderFactory() {
  }

  public static Factory<StickerPacksLoader> create() {
    return () -> new StickerPacksLoader();
  }
}
