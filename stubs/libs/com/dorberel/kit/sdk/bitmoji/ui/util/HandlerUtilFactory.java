// Stand-in for the kit SDK's HandlerUtilFactory (not available): makes a new HandlerUtil from the
// given objects.
package com.dorberel.kit.sdk.bitmoji.ui.util;

import android.os.Handler;

public final class HandlerUtilFactory {
  private HandlerUtilFactory() {
  }

  public static HandlerUtil newInstance(
      Handler handler, VisibilityPoller.OnVisibilityChangeListener listener) {
    return new HandlerUtil(handler, listener);
  }
}
