// Stand-in for the kit SDK's BitmojiContentView (not available): carries the style the fragment's
// search pills are themed from (0 = the context's theme).
package com.dorberel.kit.sdk.bitmoji.ui;

public class BitmojiContentView {
  private final int themeResId;

  public BitmojiContentView(int themeResId) {
    this.themeResId = themeResId;
  }

  public int getThemeResId() {
    return themeResId;
  }
}
