/*
 * Builds a Dagger Factory for the SearchEngine from BitmojiModule, resolving the Context provider
 * on each get() and passing it to provideSearchEngine rather than returning a stored instance.
 */
package com.dorberel.kit.sdk.bitmoji;

import android.content.Context;

import com.dorberel.kit.sdk.bitmoji.search.SearchEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Asks the BitmojiModule on every get(); a null result throws NullPointerException.
 */
public final class SearchEngineFactory {
  /**
   * Private, so the class only holds create.
   */
  private SearchEngineFactory() {
  }

  public static Factory<SearchEngine> create(BitmojiModule module, Provider<Context> contextProvider) {
    return () -> Preconditions.checkNotNull(module.provideSearchEngine(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
