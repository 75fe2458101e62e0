package com.dorberel.kit.sdk.bitmoji;

import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;

import dagger.internal.Factory;

/**
 * The picker controller's view is the login stub, so this hands out LoginViewFactory.
 */
public final class PickerViewFactory {
  private PickerViewFactory() {
  }

  public static Factory<ViewStubHolder> create(FragmentModule module) {
    return LoginViewFactory.create(module);
  }
}
