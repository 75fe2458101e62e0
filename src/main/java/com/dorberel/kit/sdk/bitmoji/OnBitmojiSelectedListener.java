package com.dorberel.kit.sdk.bitmoji;

/**
 * Handed to the fragment module by the host; the business metrics reporter holds it.
 */
public interface OnBitmojiSelectedListener {
}
