/*
 * Supplies the OnBitmojiSearchFocusChangeListener that Dagger injects, taken from
 * FragmentModule.provideSearchFocusListener on every get() call with nothing cached.
 */
package com.dorberel.kit.sdk.bitmoji;

import dagger.internal.Factory;

public final class SearchFocusListenerFactory implements Factory<OnBitmojiSearchFocusChangeListener> {
  private final FragmentModule module;

  private SearchFocusListenerFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public OnBitmojiSearchFocusChangeListener get() {
    OnBitmojiSearchFocusChangeListener provided = module.provideSearchFocusListener();
    // A null listener is rejected here, so the injected class never receives null from this
    // factory.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OnBitmojiSearchFocusChangeListener> create(FragmentModule module) {
    return new SearchFocusListenerFactory(module);
  }
}
