// Stand-in for the kit SDK's SearchEngine (not available): holds the context it is built with.
package com.dorberel.kit.sdk.bitmoji.search;

import android.content.Context;

public class SearchEngine {
  public final Context context;

  public SearchEngine(Context context) {
    this.context = context;
  }
}
