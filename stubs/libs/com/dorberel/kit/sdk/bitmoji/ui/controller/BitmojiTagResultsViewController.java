// Stand-in for the kit SDK's BitmojiTagResultsViewController (not available): holds what it is
// built from.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import android.content.Context;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsSessionTracker;
import com.dorberel.kit.sdk.bitmoji.ui.icon.IconPresenter;
import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;

public class BitmojiTagResultsViewController {
  public final Context context;
  public final ViewStubHolder<?> view;
  public final IconPresenter iconPresenter;
  public final TagResultsController tagResultsController;
  public final MetricsSessionTracker sessionTracker;

  public BitmojiTagResultsViewController(
      Context context,
      ViewStubHolder<?> view,
      IconPresenter iconPresenter,
      TagResultsController tagResultsController,
      MetricsSessionTracker sessionTracker) {
    this.context = context;
    this.view = view;
    this.iconPresenter = iconPresenter;
    this.tagResultsController = tagResultsController;
    this.sessionTracker = sessionTracker;
  }
}
