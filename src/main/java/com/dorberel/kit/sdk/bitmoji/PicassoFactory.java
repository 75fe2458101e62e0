/*
 * Builds a Dagger Factory for the Picasso instance from BitmojiModule: each get() resolves the
 * Context provider, then the network client provider, in that order, and passes both to
 * providePicasso without keeping the result.
 */
package com.dorberel.kit.sdk.bitmoji;

import android.content.Context;

import com.dorberel.kit.sdk.bitmoji.networking.BitmojiNetworkClient;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Asks the BitmojiModule on every get(); a null result throws NullPointerException.
 */
public final class PicassoFactory {
  /**
   * Private, so the class only holds create.
   */
  private PicassoFactory() {
  }

  public static Factory<Picasso> create(BitmojiModule module,
      Provider<Context> contextProvider, Provider<BitmojiNetworkClient> networkClientProvider) {
    return () -> Preconditions.checkNotNull(
        module.providePicasso(contextProvider.get(), networkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
