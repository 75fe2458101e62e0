// Stand-in for the kit SDK's BitmojiIconFragment (not available): holds what the component injects;
// no view of its own.
package com.dorberel.kit.sdk.bitmoji.ui;

import com.dorberel.kit.sdk.bitmoji.networking.BitmojiClient;
import com.dorberel.kit.sdk.core.controller.LoginStateController;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.squareup.picasso.Picasso;

public class BitmojiIconFragment {
  public AuthTokenManager authTokenManager;
  public BitmojiClient bitmojiClient;
  public LoginStateController loginStateController;
  public Picasso picasso;
}
