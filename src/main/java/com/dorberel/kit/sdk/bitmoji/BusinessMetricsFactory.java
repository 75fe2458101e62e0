/*
 * Supplies a BusinessMetricsReporter to Dagger by delegating to
 * FragmentModule.provideBusinessMetrics. On each get() call, the factory pulls a value from each
 * of its four providers and passes them straight to the module. The order is metric queue, event
 * listener, session tracker, then operational metrics manager. The module and providers are fixed
 * at construction, and no result is cached, so every get() goes back to the module. Instances come
 * only from create, since the constructor is private.
 */
package com.dorberel.kit.sdk.bitmoji;

import com.dorberel.kit.sdk.bitmoji.metrics.business.BusinessMetricsReporter;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsSessionTracker;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BusinessMetricsFactory implements Factory<BusinessMetricsReporter> {
  private final FragmentModule module;

  private final Provider<MetricQueue<ServerEvent>> metricQueueProvider;

  private final Provider<MetricsEventListener> eventListenerProvider;

  private final Provider<MetricsSessionTracker> sessionTrackerProvider;

  private final Provider<BitmojiOpMetricsManager> managerProvider;

  private BusinessMetricsFactory(
      FragmentModule module,
      Provider<MetricQueue<ServerEvent>> metricQueueProvider,
      Provider<MetricsEventListener> eventListenerProvider,
      Provider<MetricsSessionTracker> sessionTrackerProvider,
      Provider<BitmojiOpMetricsManager> managerProvider) {
    this.module = module;
    this.metricQueueProvider = metricQueueProvider;
    this.eventListenerProvider = eventListenerProvider;
    this.sessionTrackerProvider = sessionTrackerProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public BusinessMetricsReporter get() {
    // The four provider get() calls run left to right before the module method is entered, so a
    // provider that throws stops the call before the module is reached. Whether each provider
    // hands back a shared or a fresh object is decided by that provider, not here.
    BusinessMetricsReporter provided =
        module.provideBusinessMetrics(
            metricQueueProvider.get(),
            eventListenerProvider.get(),
            sessionTrackerProvider.get(),
            managerProvider.get());
    // A null from the module becomes a NullPointerException here instead of reaching the injected
    // class, so the failure names the @Provides method.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BusinessMetricsReporter> create(
      FragmentModule module,
      Provider<MetricQueue<ServerEvent>> metricQueueProvider,
      Provider<MetricsEventListener> eventListenerProvider,
      Provider<MetricsSessionTracker> sessionTrackerProvider,
      Provider<BitmojiOpMetricsManager> managerProvider) {
    return new BusinessMetricsFactory(
        module, metricQueueProvider, eventListenerProvider, sessionTrackerProvider, managerProvider);
  }
}
