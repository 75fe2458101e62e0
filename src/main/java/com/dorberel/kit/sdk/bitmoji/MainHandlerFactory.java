/*
 * Supplies an Android Handler to Dagger from FragmentModule.provideMainHandler, asking for it
 * again on each get() call.
 */
package com.dorberel.kit.sdk.bitmoji;

import android.os.Handler;

import dagger.internal.Factory;

public final class MainHandlerFactory implements Factory<Handler> {
  private final FragmentModule module;

  private MainHandlerFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Handler get() {
    // provideMainHandler is static, so its result cannot depend on the module instance passed to
    // create. A null result still throws NullPointerException.
    Handler provided = FragmentModule.provideMainHandler();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Handler> create(FragmentModule module) {
    return new MainHandlerFactory(module);
  }
}
