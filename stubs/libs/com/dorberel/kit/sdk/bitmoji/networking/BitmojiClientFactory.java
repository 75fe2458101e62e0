// Stand-in for the kit SDK's BitmojiClientFactory (not available): each get() builds a new
// BitmojiClient from what its providers give.
package com.dorberel.kit.sdk.bitmoji.networking;

import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.dorberel.kit.sdk.login.networking.LoginClient;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BitmojiClientFactory {
  private BitmojiClientFactory() {
  }

  public static Factory<BitmojiClient> create(
      Provider<LoginClient> loginClientProvider,
      Provider<AuthTokenManager> authTokenManagerProvider,
      Provider<BitmojiOpMetricsManager> opMetricsManagerProvider,
      Provider<Gson> gsonProvider) {
    return () -> new BitmojiClient(
        loginClientProvider.get(),
        authTokenManagerProvider.get(),
        opMetricsManagerProvider.get(),
        gsonProvider.get());
  }
}
