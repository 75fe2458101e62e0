/*
 * Supplies a TagTileFactory to Dagger by passing a Context from the injected provider into
 * FragmentModule.provideTagTileFactory.
 */
package com.dorberel.kit.sdk.bitmoji;

import android.content.Context;

import com.dorberel.kit.sdk.bitmoji.models.TagTileFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagTileFactoryProvider implements Factory<TagTileFactory> {
  private final FragmentModule module;

  private final Provider<Context> contextProvider;

  private TagTileFactoryProvider(FragmentModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TagTileFactory get() {
    // The Context is fetched from contextProvider on every get() call, just before the module
    // runs. Each TagTileFactory is therefore built with whatever Context that provider returns at
    // that moment. A null TagTileFactory throws NullPointerException instead of being injected.
    TagTileFactory provided = module.provideTagTileFactory(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TagTileFactory> create(
      FragmentModule module, Provider<Context> contextProvider) {
    return new TagTileFactoryProvider(module, contextProvider);
  }
}
