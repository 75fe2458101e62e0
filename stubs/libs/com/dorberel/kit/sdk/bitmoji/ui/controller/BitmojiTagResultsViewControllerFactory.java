// Stand-in for the kit SDK's BitmojiTagResultsViewControllerFactory (not available): each get()
// builds a new BitmojiTagResultsViewController from what its providers give.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import android.content.Context;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsSessionTracker;
import com.dorberel.kit.sdk.bitmoji.ui.icon.IconPresenter;
import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BitmojiTagResultsViewControllerFactory {
  private BitmojiTagResultsViewControllerFactory() {
  }

  public static Factory<BitmojiTagResultsViewController> create(
      Provider<Context> contextProvider,
      Provider<ViewStubHolder> viewProvider,
      Provider<IconPresenter> iconPresenterProvider,
      Provider<TagResultsController> tagResultsControllerProvider,
      Provider<MetricsSessionTracker> sessionTrackerProvider) {
    return () -> new BitmojiTagResultsViewController(
        contextProvider.get(),
        viewProvider.get(),
        iconPresenterProvider.get(),
        tagResultsControllerProvider.get(),
        sessionTrackerProvider.get());
  }
}
