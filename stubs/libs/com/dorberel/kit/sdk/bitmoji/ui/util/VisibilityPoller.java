// Stand-in for the kit SDK's VisibilityPoller (not available): only its listener type is used.
package com.dorberel.kit.sdk.bitmoji.ui.util;

public final class VisibilityPoller {
  private VisibilityPoller() {
  }

  public interface OnVisibilityChangeListener {
  }
}
