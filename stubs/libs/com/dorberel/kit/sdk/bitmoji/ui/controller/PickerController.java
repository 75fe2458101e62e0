// Stand-in for the kit SDK's PickerController (not available): holds what it is built from.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;
import com.dorberel.kit.sdk.core.controller.LoginStateController;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;

public class PickerController {
  public final ViewStubHolder<?> view;
  public final AuthTokenManager authTokenManager;
  public final LoginStateController loginStateController;

  public PickerController(
      ViewStubHolder<?> view,
      AuthTokenManager authTokenManager,
      LoginStateController loginStateController) {
    this.view = view;
    this.authTokenManager = authTokenManager;
    this.loginStateController = loginStateController;
  }
}
