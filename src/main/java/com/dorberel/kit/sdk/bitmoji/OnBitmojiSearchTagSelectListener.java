package com.dorberel.kit.sdk.bitmoji;

/**
 * Handed to the fragment module by the host; the sticker picker view controller holds it.
 */
public interface OnBitmojiSearchTagSelectListener {
}
