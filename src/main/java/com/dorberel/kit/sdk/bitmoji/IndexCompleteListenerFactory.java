/*
 * Supplies the StickerIndexingTask.OnIndexCompleteListener that Dagger injects, taken from
 * FragmentModule.provideIndexCompleteListener on every get() call with no caching in this class.
 */
package com.dorberel.kit.sdk.bitmoji;

import com.dorberel.kit.sdk.bitmoji.search.StickerIndexingTask;

import dagger.internal.Factory;

public final class IndexCompleteListenerFactory implements Factory<StickerIndexingTask.OnIndexCompleteListener> {
  private final FragmentModule module;

  private IndexCompleteListenerFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public StickerIndexingTask.OnIndexCompleteListener get() {
    StickerIndexingTask.OnIndexCompleteListener provided = module.provideIndexCompleteListener();
    // A null listener fails here with NullPointerException at injection time, so the class
    // receiving it never gets null from this factory.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<StickerIndexingTask.OnIndexCompleteListener> create(FragmentModule module) {
    return new IndexCompleteListenerFactory(module);
  }
}
