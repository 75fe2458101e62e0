// Stand-in for the kit SDK's BitmojiIconFragmentInjector (not available): sets the
// BitmojiIconFragment's injected fields.
package com.dorberel.kit.sdk.bitmoji.ui;

import com.dorberel.kit.sdk.bitmoji.networking.BitmojiClient;
import com.dorberel.kit.sdk.core.controller.LoginStateController;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.squareup.picasso.Picasso;

public final class BitmojiIconFragmentInjector {
  private BitmojiIconFragmentInjector() {
  }

  public static void injectAuthTokenManager(BitmojiIconFragment instance, AuthTokenManager value) {
    instance.authTokenManager = value;
  }

  public static void injectBitmojiClient(BitmojiIconFragment instance, BitmojiClient value) {
    instance.bitmojiClient = value;
  }

  public static void injectLoginStateController(BitmojiIconFragment instance, LoginStateController value) {
    instance.loginStateController = value;
  }

  public static void injectPicasso(BitmojiIconFragment instance, Picasso value) {
    instance.picasso = value;
  }
}
