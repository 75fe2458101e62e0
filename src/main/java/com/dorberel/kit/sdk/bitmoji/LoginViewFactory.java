/*
 * Supplies a ViewStubHolder to Dagger from FragmentModule.provideLoginView. Each get() call asks
 * the module afresh, and a null result throws NullPointerException rather than being injected.
 */
package com.dorberel.kit.sdk.bitmoji;

import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;

import dagger.internal.Factory;

public final class LoginViewFactory implements Factory<ViewStubHolder> {
  private final FragmentModule module;

  private LoginViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public ViewStubHolder get() {
    ViewStubHolder provided = module.provideLoginView();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ViewStubHolder> create(FragmentModule module) {
    return new LoginViewFactory(module);
  }
}
