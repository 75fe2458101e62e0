// Stand-in for the kit SDK's TagResultsController (not available): holds the context it is built
// with.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import android.content.Context;

public class TagResultsController {
  public final Context context;

  public TagResultsController(Context context) {
    this.context = context;
  }
}
