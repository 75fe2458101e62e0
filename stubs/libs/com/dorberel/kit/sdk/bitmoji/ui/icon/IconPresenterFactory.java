// Stand-in for the kit SDK's IconPresenterFactory (not available): each get() builds a new
// IconPresenter from what its providers give.
package com.dorberel.kit.sdk.bitmoji.ui.icon;

import com.dorberel.kit.sdk.bitmoji.metrics.business.BusinessMetricsReporter;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.OpStopwatch;
import com.dorberel.kit.sdk.bitmoji.state.FriendState;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IconPresenterFactory {
  private IconPresenterFactory() {
  }

  public static Factory<IconPresenter> create(
      Provider<BusinessMetricsReporter> businessMetricsReporterProvider,
      Provider<FriendState> friendStateProvider,
      Provider<OpStopwatch> firstRenderStopwatchProvider,
      Provider<OpStopwatch> firstRenderGridStopwatchProvider,
      Provider<Picasso> picassoProvider) {
    return () -> new IconPresenter(
        businessMetricsReporterProvider.get(),
        friendStateProvider.get(),
        firstRenderStopwatchProvider.get(),
        firstRenderGridStopwatchProvider.get(),
        picassoProvider.get());
  }
}
