// Stand-in for the kit SDK's MetricsEventListenerFactory (not available): each get() builds a new
// MetricsEventListener from what its providers give.
package com.dorberel.kit.sdk.bitmoji.metrics.business;

import com.dorberel.kit.sdk.bitmoji.ui.BitmojiContentView;
import com.dorberel.kit.sdk.core.metrics.business.KitEventBaseFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetricsEventListenerFactory {
  private MetricsEventListenerFactory() {
  }

  public static Factory<MetricsEventListener> create(
      Provider<KitEventBaseFactory> kitEventBaseFactoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<BitmojiContentView> contentViewProvider) {
    return () -> new MetricsEventListener(
        kitEventBaseFactoryProvider.get(),
        sessionManagerProvider.get(),
        contentViewProvider.get());
  }
}
