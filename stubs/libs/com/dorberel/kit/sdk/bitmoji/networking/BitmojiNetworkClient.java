// Stand-in for the kit SDK's BitmojiNetworkClient (not available): holds the OkHttp client images
// are downloaded with.
package com.dorberel.kit.sdk.bitmoji.networking;

import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;

import okhttp3.OkHttpClient;

public class BitmojiNetworkClient {
  public final BitmojiOpMetricsManager opMetricsManager;
  public final OkHttpClient okHttpClient;

  public BitmojiNetworkClient(BitmojiOpMetricsManager opMetricsManager, OkHttpClient okHttpClient) {
    this.opMetricsManager = opMetricsManager;
    this.okHttpClient = okHttpClient;
  }
}
