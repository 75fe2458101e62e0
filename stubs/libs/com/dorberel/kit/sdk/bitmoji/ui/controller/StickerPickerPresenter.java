// Stand-in for the kit SDK's StickerPickerPresenter (not available): holds what it is built from.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;

public class StickerPickerPresenter {
  public final ViewStubHolder<?> view;
  public final MetricQueue<ServerEvent> analyticsEventQueue;
  public final AuthTokenManager authTokenManager;
  public final MetricsEventListener metricsEventListener;

  public StickerPickerPresenter(
      ViewStubHolder<?> view,
      MetricQueue<ServerEvent> analyticsEventQueue,
      AuthTokenManager authTokenManager,
      MetricsEventListener metricsEventListener) {
    this.view = view;
    this.analyticsEventQueue = analyticsEventQueue;
    this.authTokenManager = authTokenManager;
    this.metricsEventListener = metricsEventListener;
  }
}
