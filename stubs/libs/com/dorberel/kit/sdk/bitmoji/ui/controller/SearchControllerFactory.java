// Stand-in for the kit SDK's SearchControllerFactory (not available): each get() builds a new
// SearchController from what its providers give.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchControllerFactory {
  private SearchControllerFactory() {
  }

  public static Factory<SearchController> create(Provider<ViewStubHolder> viewProvider) {
    return () -> new SearchController(viewProvider.get());
  }
}
