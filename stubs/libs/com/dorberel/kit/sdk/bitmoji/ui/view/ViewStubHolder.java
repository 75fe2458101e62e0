// Stand-in for the kit SDK's ViewStubHolder (not available): holds a stub of the fragment's layout,
// null where the layout lacks it.
package com.dorberel.kit.sdk.bitmoji.ui.view;

import android.view.View;
import android.view.ViewStub;

public class ViewStubHolder<T extends View> {
  public final ViewStub viewStub;

  public ViewStubHolder(ViewStub viewStub) {
    this.viewStub = viewStub;
  }
}
