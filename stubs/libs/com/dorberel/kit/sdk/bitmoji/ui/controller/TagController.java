// Stand-in for the kit SDK's TagController (not available): holds what it is built from.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import android.content.Context;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

public class TagController {
  public final Context context;
  public final ViewStubHolder<?> view;
  public final MetricsEventListener metricsEventListener;
  public final MetricQueue<ServerEvent> analyticsEventQueue;
  public final String clientId;

  public TagController(
      Context context,
      ViewStubHolder<?> view,
      MetricsEventListener metricsEventListener,
      MetricQueue<ServerEvent> analyticsEventQueue,
      String clientId) {
    this.context = context;
    this.view = view;
    this.metricsEventListener = metricsEventListener;
    this.analyticsEventQueue = analyticsEventQueue;
    this.clientId = clientId;
  }
}
