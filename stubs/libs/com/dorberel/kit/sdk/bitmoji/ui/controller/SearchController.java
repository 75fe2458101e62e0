// Stand-in for the kit SDK's SearchController (not available): holds the stub it shows.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;

public class SearchController {
  public final ViewStubHolder<?> view;

  public SearchController(ViewStubHolder<?> view) {
    this.view = view;
  }
}
