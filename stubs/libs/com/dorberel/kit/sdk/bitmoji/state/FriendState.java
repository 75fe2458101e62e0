// Stand-in for the kit SDK's FriendState (not available): holds what it is built from.
package com.dorberel.kit.sdk.bitmoji.state;

import com.dorberel.kit.sdk.bitmoji.networking.BitmojiClient;
import com.dorberel.kit.sdk.bitmoji.persistence.StickerPacksLoader;

public class FriendState {
  public final BitmojiClient bitmojiClient;
  public final StickerPacksLoader stickerPacksLoader;

  public FriendState(BitmojiClient bitmojiClient, StickerPacksLoader stickerPacksLoader) {
    this.bitmojiClient = bitmojiClient;
    this.stickerPacksLoader = stickerPacksLoader;
  }
}
