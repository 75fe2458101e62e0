// Stand-in for the kit SDK's StickerPacksLoader (not available): a plain object the friend state is
// built with.
package com.dorberel.kit.sdk.bitmoji.persistence;

public class StickerPacksLoader {
}
