// Stand-in for the kit SDK's BitmojiClient (not available): holds what it is built from.
package com.dorberel.kit.sdk.bitmoji.networking;

import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.dorberel.kit.sdk.login.networking.LoginClient;
import com.google.gson.Gson;

public class BitmojiClient {
  public final LoginClient loginClient;
  public final AuthTokenManager authTokenManager;
  public final BitmojiOpMetricsManager opMetricsManager;
  public final Gson gson;

  public BitmojiClient(
      LoginClient loginClient,
      AuthTokenManager authTokenManager,
      BitmojiOpMetricsManager opMetricsManager,
      Gson gson) {
    this.loginClient = loginClient;
    this.authTokenManager = authTokenManager;
    this.opMetricsManager = opMetricsManager;
    this.gson = gson;
  }
}
