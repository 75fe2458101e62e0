/*
 * Dagger component interface whose methods expose the app-level bindings to callers and to
 * subcomponents. Per-fragment graphs are made through the builder it returns, and the icon
 * fragment is filled directly through inject.
 */
package com.dorberel.kit.sdk.bitmoji;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.snap.kit.sdk.model.SnapKitStorySnapView;
import com.dorberel.kit.sdk.SnapKitAppLifecycleObserver;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;
import com.dorberel.kit.sdk.bitmoji.networking.BitmojiClient;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiIconFragment;
import com.dorberel.kit.sdk.core.controller.LoginStateController;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.business.KitEventBaseFactory;
import com.dorberel.kit.sdk.core.metrics.model.KitPluginType;
import com.dorberel.kit.sdk.core.metrics.model.OpMetric;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.dorberel.kit.sdk.core.networking.ClientFactory;

/**
 * The app-level graph, built by BitmojiComponentImpl.builder() from a LoginComponent. The shared
 * SDK services are read through from the LoginComponent; the client and the operational metrics
 * manager are one instance per component.
 */
public interface BitmojiComponent {
  Context context();

  Gson gson();

  AuthTokenManager authTokenManager();

  /**
   * The three queues differ only by element type, which is how Dagger tells these bindings apart.
   */
  MetricQueue<ServerEvent> analyticsEventQueue();

  MetricQueue<OpMetric> operationalMetricsQueue();

  MetricQueue<SnapKitStorySnapView> snapViewEventQueue();

  ClientFactory apiFactory();

  SharedPreferences sharedPreferences();

  SnapKitAppLifecycleObserver snapKitAppLifecycleObserver();

  /**
   * Returns the LoginStateController binding under the name logoutController.
   */
  LoginStateController logoutController();

  KitEventBaseFactory kitEventBaseFactory();

  String clientId();

  String redirectUrl();

  KitPluginType kitPluginType();

  BitmojiClient bitmojiClient();

  BitmojiOpMetricsManager bitmojiOpMetricsManager();

  /**
   * Each call gives a builder; the caller sets a FragmentModule, then calls build() for one
   * fragment's graph.
   */
  FragmentComponent.Builder fragmentComponentBuilder();

  /**
   * Fills the injected members of the icon fragment from this graph.
   */
  void inject(BitmojiIconFragment fragment);
}
