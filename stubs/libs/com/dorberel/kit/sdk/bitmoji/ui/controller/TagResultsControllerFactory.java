// Stand-in for the kit SDK's TagResultsControllerFactory (not available): each get() builds a new
// TagResultsController from what its providers give.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagResultsControllerFactory {
  private TagResultsControllerFactory() {
  }

  public static Factory<TagResultsController> create(Provider<Context> contextProvider) {
    return () -> new TagResultsController(contextProvider.get());
  }
}
