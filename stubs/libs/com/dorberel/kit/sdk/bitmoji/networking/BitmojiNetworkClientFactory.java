// Stand-in for the kit SDK's BitmojiNetworkClientFactory (not available): each get() builds a new
// BitmojiNetworkClient from what its providers give.
package com.dorberel.kit.sdk.bitmoji.networking;

import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BitmojiNetworkClientFactory {
  private BitmojiNetworkClientFactory() {
  }

  public static Factory<BitmojiNetworkClient> create(
      Provider<BitmojiOpMetricsManager> opMetricsManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return () -> new BitmojiNetworkClient(
        opMetricsManagerProvider.get(),
        okHttpClientProvider.get());
  }
}
