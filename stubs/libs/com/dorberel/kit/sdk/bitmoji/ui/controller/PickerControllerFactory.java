// Stand-in for the kit SDK's PickerControllerFactory (not available): each get() builds a new
// PickerController from what its providers give.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;
import com.dorberel.kit.sdk.core.controller.LoginStateController;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PickerControllerFactory {
  private PickerControllerFactory() {
  }

  public static Factory<PickerController> create(
      Provider<ViewStubHolder> viewProvider,
      Provider<AuthTokenManager> authTokenManagerProvider,
      Provider<LoginStateController> loginStateControllerProvider) {
    return () -> new PickerController(
        viewProvider.get(),
        authTokenManagerProvider.get(),
        loginStateControllerProvider.get());
  }
}
