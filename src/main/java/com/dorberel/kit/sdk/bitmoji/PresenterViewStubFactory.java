package com.dorberel.kit.sdk.bitmoji;

import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;

import dagger.internal.Factory;

/**
 * The sticker picker presenter's view is the no-permission stub, so this hands out
 * NoPermissionViewFactory.
 */
public final class PresenterViewStubFactory {
  private PresenterViewStubFactory() {
  }

  public static Factory<ViewStubHolder> create(FragmentModule module) {
    return NoPermissionViewFactory.create(module);
  }
}
