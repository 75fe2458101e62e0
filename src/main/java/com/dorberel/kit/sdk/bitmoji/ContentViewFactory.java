/*
 * Hands Dagger a BitmojiContentView by calling FragmentModule.provideContentView on the module
 * given to create. get() needs no other dependency and caches nothing, so each call asks the
 * module again.
 */
package com.dorberel.kit.sdk.bitmoji;

import com.dorberel.kit.sdk.bitmoji.ui.BitmojiContentView;

import dagger.internal.Factory;

public final class ContentViewFactory implements Factory<BitmojiContentView> {
  private final FragmentModule module;

  private ContentViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public BitmojiContentView get() {
    BitmojiContentView provided = module.provideContentView();
    // A null view is rejected here rather than injected.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BitmojiContentView> create(FragmentModule module) {
    return new ContentViewFactory(module);
  }
}
