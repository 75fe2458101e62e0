// Stand-in for the kit SDK's HandlerUtil (not available): holds the main-thread handler and the
// listener it reports visibility changes to.
package com.dorberel.kit.sdk.bitmoji.ui.util;

import android.os.Handler;

public class HandlerUtil {
  public final Handler handler;
  public final VisibilityPoller.OnVisibilityChangeListener visibilityChangeListener;

  public HandlerUtil(
      Handler handler,
      VisibilityPoller.OnVisibilityChangeListener visibilityChangeListener) {
    this.handler = handler;
    this.visibilityChangeListener = visibilityChangeListener;
  }
}
