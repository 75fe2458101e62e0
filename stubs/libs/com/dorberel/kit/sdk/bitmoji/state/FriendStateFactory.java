// Stand-in for the kit SDK's FriendStateFactory (not available): each get() builds a new
// FriendState from what its providers give.
package com.dorberel.kit.sdk.bitmoji.state;

import com.dorberel.kit.sdk.bitmoji.networking.BitmojiClient;
import com.dorberel.kit.sdk.bitmoji.persistence.StickerPacksLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FriendStateFactory {
  private FriendStateFactory() {
  }

  public static Factory<FriendState> create(
      Provider<BitmojiClient> bitmojiClientProvider,
      Provider<StickerPacksLoader> stickerPacksLoaderProvider) {
    return () -> new FriendState(bitmojiClientProvider.get(), stickerPacksLoaderProvider.get());
  }
}
