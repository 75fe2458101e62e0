// Stand-in for the kit SDK's IconPresenter (not available): holds what it is built from.
package com.dorberel.kit.sdk.bitmoji.ui.icon;

import com.dorberel.kit.sdk.bitmoji.metrics.business.BusinessMetricsReporter;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.OpStopwatch;
import com.dorberel.kit.sdk.bitmoji.state.FriendState;
import com.squareup.picasso.Picasso;

public class IconPresenter {
  public final BusinessMetricsReporter businessMetricsReporter;
  public final FriendState friendState;
  public final OpStopwatch firstRenderStopwatch;
  public final OpStopwatch firstRenderGridStopwatch;
  public final Picasso picasso;

  public IconPresenter(
      BusinessMetricsReporter businessMetricsReporter,
      FriendState friendState,
      OpStopwatch firstRenderStopwatch,
      OpStopwatch firstRenderGridStopwatch,
      Picasso picasso) {
    this.businessMetricsReporter = businessMetricsReporter;
    this.friendState = friendState;
    this.firstRenderStopwatch = firstRenderStopwatch;
    this.firstRenderGridStopwatch = firstRenderGridStopwatch;
    this.picasso = picasso;
  }
}
