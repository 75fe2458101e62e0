// Stand-in for the kit SDK's LoginComponent (not available), its sign-in service: it hands out
// plain objects, made once per login component, and the app's client id and redirect URL as given;
// no one is signed in.
package com.dorberel.kit.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorberel.kit.sdk.SnapKitAppLifecycleObserver;
import com.dorberel.kit.sdk.core.controller.LoginStateController;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.business.KitEventBaseFactory;
import com.dorberel.kit.sdk.core.metrics.model.KitPluginType;
import com.dorberel.kit.sdk.core.metrics.model.OpMetric;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.dorberel.kit.sdk.core.networking.ClientFactory;
import com.dorberel.kit.sdk.login.networking.LoginClient;
import com.google.gson.Gson;
import com.snap.kit.sdk.model.SnapKitStorySnapView;

public class LoginComponent {
  private final Context context;
  private final String clientId;
  private final String redirectUrl;
  private final SharedPreferences sharedPreferences;
  private final LoginClient loginClient = new LoginClient();
  private final AuthTokenManager authTokenManager = new AuthTokenManager();
  private final MetricQueue<OpMetric> operationalMetricsQueue = new MetricQueue<>();
  private final Gson gson = new Gson();
  private final KitEventBaseFactory kitEventBaseFactory = new KitEventBaseFactory();
  private final MetricQueue<ServerEvent> analyticsEventQueue = new MetricQueue<>();
  private final LoginStateController logoutController = new LoginStateController();
  private final MetricQueue<SnapKitStorySnapView> snapViewEventQueue =
      new MetricQueue<>();
  private final ClientFactory apiFactory = new ClientFactory();
  private final SnapKitAppLifecycleObserver snapKitAppLifecycleObserver =
      new SnapKitAppLifecycleObserver();

  public LoginComponent(Context context, String clientId, String redirectUrl) {
    this.context = context;
    this.clientId = clientId;
    this.redirectUrl = redirectUrl;
    this.sharedPreferences = context.getSharedPreferences("kit_sdk", Context.MODE_PRIVATE);
  }

  public LoginClient loginClient() {
    return loginClient;
  }

  public AuthTokenManager authTokenManager() {
    return authTokenManager;
  }

  public MetricQueue<OpMetric> operationalMetricsQueue() {
    return operationalMetricsQueue;
  }

  public Gson gson() {
    return gson;
  }

  public KitEventBaseFactory kitEventBaseFactory() {
    return kitEventBaseFactory;
  }

  public MetricQueue<ServerEvent> analyticsEventQueue() {
    return analyticsEventQueue;
  }

  public LoginStateController logoutController() {
    return logoutController;
  }

  public MetricQueue<SnapKitStorySnapView> snapViewEventQueue() {
    return snapViewEventQueue;
  }

  public ClientFactory apiFactory() {
    return apiFactory;
  }

  public SnapKitAppLifecycleObserver snapKitAppLifecycleObserver() {
    return snapKitAppLifecycleObserver;
  }

  public Context context() {
    return context;
  }

  public String clientId() {
    return clientId;
  }

  public String redirectUrl() {
    return redirectUrl;
  }

  public SharedPreferences sharedPreferences() {
    return sharedPreferences;
  }

  public KitPluginType kitPluginType() {
    return KitPluginType.NONE;
  }
}
