// Stand-in for the kit SDK's TagControllerFactory (not available): each get() builds a new
// TagController from what its providers give.
package com.dorberel.kit.sdk.bitmoji.ui.controller;

import android.content.Context;

import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagControllerFactory {
  private TagControllerFactory() {
  }

  public static Factory<TagController> create(
      Provider<Context> contextProvider,
      Provider<ViewStubHolder> viewProvider,
      Provider<MetricsEventListener> metricsEventListenerProvider,
      Provider<MetricQueue<ServerEvent>> analyticsEventQueueProvider,
      Provider<String> clientIdProvider) {
    return () -> new TagController(
        contextProvider.get(),
        viewProvider.get(),
        metricsEventListenerProvider.get(),
        analyticsEventQueueProvider.get(),
        clientIdProvider.get());
  }
}
