/*
 * Supplies the OnBitmojiSearchTagSelectListener that Dagger injects, taken from
 * FragmentModule.provideSearchTagSelectListener on every get() call with nothing cached.
 */
package com.dorberel.kit.sdk.bitmoji;

import dagger.internal.Factory;

public final class SearchTagSelectListenerFactory implements Factory<OnBitmojiSearchTagSelectListener> {
  private final FragmentModule module;

  private SearchTagSelectListenerFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public OnBitmojiSearchTagSelectListener get() {
    OnBitmojiSearchTagSelectListener provided = module.provideSearchTagSelectListener();
    // A null listener is rejected here, so the injected class never receives null from this
    // factory.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OnBitmojiSearchTagSelectListener> create(FragmentModule module) {
    return new SearchTagSelectListenerFactory(module);
  }
}
