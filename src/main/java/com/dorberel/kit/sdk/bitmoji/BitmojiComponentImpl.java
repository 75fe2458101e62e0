/*
 * Wires the Bitmoji kit's object graph on top of an existing LoginComponent, in the style of a
 * Dagger component. The outer component wraps LoginComponent accessors in providers that
 * null-check their results. It builds networking, image loading, search, cache and metrics objects
 * from a BitmojiModule, and memoizes most of them with DoubleCheck so each exists once per
 * component. fragmentComponentBuilder() yields a nested FragmentComponentImpl that combines these
 * shared providers with per-fragment ones built from a FragmentModule and a StartUpMetricsModule.
 * BitmojiIconFragment and BitmojiFragment receive their fields from these two layers. Providers
 * are created in dependency order inside each initialize, because every factory captures the
 * Provider references that are current when it is created.
 */
package com.dorberel.kit.sdk.bitmoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.snap.kit.sdk.model.SnapKitStorySnapView;
import com.dorberel.kit.sdk.SnapKitAppLifecycleObserver;
import com.dorberel.kit.sdk.bitmoji.metrics.business.BusinessMetricsReporter;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListenerFactory;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsSessionTracker;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsSessionTrackerFactory;
import com.dorberel.kit.sdk.bitmoji.metrics.business.SessionManager;
import com.dorberel.kit.sdk.bitmoji.metrics.business.SessionManagerFactory;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager_Factory;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.OpStopwatch;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.StartUpMetricsModule;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.StartUpMetricsModule_ProvideFirstRenderGridStopwatchFactory;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.StartUpMetricsModule_ProvideFirstRenderStopwatchFactory;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.StartUpMetricsModule_ProvidePerceivedOpenStopwatchFactory;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.StartUpMetricsModule_ProvideStickerIndexTimeStopwatchFactory;
import com.dorberel.kit.sdk.bitmoji.models.TagTileFactory;
import com.dorberel.kit.sdk.bitmoji.networking.BitmojiClient;
import com.dorberel.kit.sdk.bitmoji.networking.BitmojiClientFactory;
import com.dorberel.kit.sdk.bitmoji.networking.BitmojiNetworkClient;
import com.dorberel.kit.sdk.bitmoji.networking.BitmojiNetworkClientFactory;
import com.dorberel.kit.sdk.bitmoji.persistence.StickerPacksCache;
import com.dorberel.kit.sdk.bitmoji.persistence.StickerPacksCacheFactory;
import com.dorberel.kit.sdk.bitmoji.persistence.StickerPacksLoaderFactory;
import com.dorberel.kit.sdk.bitmoji.search.SearchEngine;
import com.dorberel.kit.sdk.bitmoji.search.StickerIndexingTask;
import com.dorberel.kit.sdk.bitmoji.search.StickerIndexingTaskFactory;
import com.dorberel.kit.sdk.bitmoji.state.FriendState;
import com.dorberel.kit.sdk.bitmoji.state.FriendStateFactory;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiContentView;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiFragment;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiFragmentInjector;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiIconFragment;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiIconFragmentInjector;
import com.dorberel.kit.sdk.bitmoji.ui.icon.IconPresenter;
import com.dorberel.kit.sdk.bitmoji.ui.icon.IconPresenterFactory;
import com.dorberel.kit.sdk.bitmoji.ui.presenter.StickerPickerPresenterView;
import com.dorberel.kit.sdk.bitmoji.ui.presenter.StickerPickerPresenterViewFactory;
import com.dorberel.kit.sdk.bitmoji.ui.presenter.BitmojiPresenterFactory;
import com.dorberel.kit.sdk.bitmoji.ui.util.HandlerUtilFactory;
import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;
import com.dorberel.kit.sdk.bitmoji.ui.controller.BitmojiTagResultsViewController;
import com.dorberel.kit.sdk.bitmoji.ui.controller.BitmojiTagResultsViewControllerFactory;
import com.dorberel.kit.sdk.bitmoji.ui.controller.PickerController;
import com.dorberel.kit.sdk.bitmoji.ui.controller.PickerControllerFactory;
import com.dorberel.kit.sdk.bitmoji.ui.controller.SearchController;
import com.dorberel.kit.sdk.bitmoji.ui.controller.SearchControllerFactory;
import com.dorberel.kit.sdk.bitmoji.ui.controller.StickerPickerControllerFactory;
import com.dorberel.kit.sdk.bitmoji.ui.controller.StickerPickerPresenter;
import com.dorberel.kit.sdk.bitmoji.ui.controller.StickerPickerPresenterFactory;
import com.dorberel.kit.sdk.bitmoji.ui.controller.StickerPickerViewController;
import com.dorberel.kit.sdk.bitmoji.ui.controller.TagController;
import com.dorberel.kit.sdk.bitmoji.ui.controller.TagControllerFactory;
import com.dorberel.kit.sdk.bitmoji.ui.controller.TagResultsController;
import com.dorberel.kit.sdk.bitmoji.ui.controller.TagResultsControllerFactory;
import com.dorberel.kit.sdk.core.controller.LoginStateController;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.business.KitEventBaseFactory;
import com.dorberel.kit.sdk.core.metrics.model.KitPluginType;
import com.dorberel.kit.sdk.core.metrics.model.OpMetric;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.dorberel.kit.sdk.core.networking.ClientFactory;
import com.dorberel.kit.sdk.login.LoginComponent;
import com.dorberel.kit.sdk.login.networking.LoginClient;
import com.squareup.picasso.Picasso;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Instances come only from Builder.build(), and the private constructor assigns every provider
 * field once, so none of them changes after construction.
 */
public final class BitmojiComponentImpl implements BitmojiComponent {
  /**
   * Delegates to LoginComponent.loginClient() and is not wrapped in DoubleCheck, so every get()
   * asks the login component again and repeats the null check.
   */
  private Provider<LoginClient> loginClientProvider;

  /**
   * Kept for the public accessors and both inject methods, which call it directly instead of going
   * through the wrapping providers.
   */
  private LoginComponent loginComponent;

  private Provider<AuthTokenManager> authTokenManagerProvider;

  private Provider<MetricQueue<OpMetric>> operationalMetricsQueueProvider;

  /**
   * Built through RandomFactory from BitmojiModule and not memoized here, so this component keeps
   * no Random of its own; every get() goes back to the factory.
   */
  private Provider<Random> provideRandomProvider;

  /**
   * Memoized per component. The BitmojiClient, the network client, the business metrics and every
   * stopwatch of every fragment component share this single manager.
   */
  private Provider<BitmojiOpMetricsManager> bitmojiOpMetricsManagerProvider;

  private Provider<Gson> gsonProvider;

  /**
   * One BitmojiClient per component, shared by BitmojiIconFragment injection, FriendState and
   * every BitmojiFragment injection.
   */
  private Provider<BitmojiClient> bitmojiClientProvider;

  private Provider<Context> contextProvider;

  /**
   * Not memoized. It is read by the OkHttp cache factory and by the sticker packs cache factory,
   * and each of those calls to get() goes back to CacheDirFactory.
   */
  private Provider<File> androidCacheDirProvider;

  /**
   * Memoized so the OkHttpClient chain and the cache injected into BitmojiFragment refer to the
   * same Cache instance.
   */
  private Provider<Cache> okHttpCacheProvider;

  /**
   * Unscoped: each get() asks OkHttpClientFactory again, although it always receives the one
   * memoized Cache.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Unscoped network client; it is reached only through the Picasso factory in this class.
   */
  private Provider<BitmojiNetworkClient> bitmojiNetworkClientProvider;

  /**
   * Memoized, so icon fragments and icon presenters all use one Picasso per component.
   */
  private Provider<Picasso> providePicassoProvider;

  private Provider<KitEventBaseFactory> kitEventBaseFactoryProvider;

  private Provider<MetricQueue<ServerEvent>> analyticsEventQueueProvider;

  private Provider<String> clientIdProvider;

  /**
   * Memoized search engine built from the module and context; every fragment component's sticker
   * picker controller reads this same provider.
   */
  private Provider<SearchEngine> provideSearchEngineProvider;

  private Provider<LoginStateController> logoutControllerProvider;

  /**
   * Unscoped executor service provider; it is read only by the sticker packs cache factory.
   */
  private Provider<ExecutorService> provideExecutorServiceProvider;

  /**
   * Memoized cache of sticker packs, built from the executor, the cache directory and Gson, and
   * shared by every BitmojiFragment injected through any fragment component.
   */
  private Provider<StickerPacksCache> provideStickerPacksCacheProvider;

  /**
   * Runs only after Builder.build() has confirmed that loginComponent is set and has supplied a
   * default BitmojiModule if none was given.
   */
  private BitmojiComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create() call receives provider fields as they stand at that moment.
   * Moving a line above a provider it reads would give the factory a null reference, which would
   * fail only later, on get(). Each anonymous Factory copies builder.loginComponent into its own
   * field, so it keeps no reference to the builder itself.
   */
  private void initialize(final Builder builder) {
    this.loginComponent = builder.loginComponent;
    this.loginClientProvider = new Factory<LoginClient>() {
      private final LoginComponent loginComponent = builder.loginComponent;

      @Override
      public LoginClient get() {
        // checkNotNull throws a NullPointerException with this message if the login component
        // returns null, and the check runs again on every get().
        return Preconditions.checkNotNull(loginComponent.loginClient(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.authTokenManagerProvider = new Factory<AuthTokenManager>() {
      private final LoginComponent loginComponent = builder.loginComponent;

      @Override
      public AuthTokenManager get() {
        return Preconditions.checkNotNull(loginComponent.authTokenManager(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.operationalMetricsQueueProvider = new Factory<MetricQueue<OpMetric>>() {
      private final LoginComponent loginComponent = builder.loginComponent;

      @Override
      public MetricQueue<OpMetric> get() {
        return Preconditions.checkNotNull(loginComponent.operationalMetricsQueue(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // BitmojiModule is never null here, because build() supplies a default before the constructor
    // runs.
    this.provideRandomProvider = RandomFactory.create(builder.bitmojiModule);
    // Needs operationalMetricsQueueProvider and provideRandomProvider, which are both assigned
    // just above; DoubleCheck makes the first get() build the manager and later calls return it.
    this.bitmojiOpMetricsManagerProvider = DoubleCheck.provider(BitmojiOpMetricsManager_Factory.create(operationalMetricsQueueProvider, provideRandomProvider));
    this.gsonProvider = new Factory<Gson>() {
      private final LoginComponent loginComponent = builder.loginComponent;

      @Override
      public Gson get() {
        return Preconditions.checkNotNull(loginComponent.gson(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // All four inputs, including gsonProvider just above, must already be assigned; the result is
    // memoized, so these four are read only when the first client is built.
    this.bitmojiClientProvider = DoubleCheck.provider(BitmojiClientFactory.create(loginClientProvider, authTokenManagerProvider, bitmojiOpMetricsManagerProvider, gsonProvider));
    this.contextProvider = new Factory<Context>() {
      private final LoginComponent loginComponent = builder.loginComponent;

      @Override
      public Context get() {
        return Preconditions.checkNotNull(loginComponent.context(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Depends on contextProvider, so that wrapper has to be assigned before this line.
    this.androidCacheDirProvider = CacheDirFactory.create(builder.bitmojiModule, contextProvider);
    // Start of the image loading chain: cache directory to OkHttp Cache to OkHttpClient to
    // BitmojiNetworkClient to Picasso. In this chain only Cache and Picasso are memoized.
    this.okHttpCacheProvider = DoubleCheck.provider(CacheFactory.create(builder.bitmojiModule, contextProvider, androidCacheDirProvider));
    this.provideOkHttpClientProvider = OkHttpClientFactory.create(builder.bitmojiModule, okHttpCacheProvider);
    this.bitmojiNetworkClientProvider = BitmojiNetworkClientFactory.create(bitmojiOpMetricsManagerProvider, provideOkHttpClientProvider);
    // The Picasso factory receives the network client provider together with the context and the
    // module.
    this.providePicassoProvider = DoubleCheck.provider(PicassoFactory.create(builder.bitmojiModule, contextProvider, bitmojiNetworkClientProvider));
    this.kitEventBaseFactoryProvider = new Factory<KitEventBaseFactory>() {
      private final LoginComponent loginComponent = builder.loginComponent;

      @Override
      public KitEventBaseFactory get() {
        return Preconditions.checkNotNull(loginComponent.kitEventBaseFactory(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.analyticsEventQueueProvider = new Factory<MetricQueue<ServerEvent>>() {
      private final LoginComponent loginComponent = builder.loginComponent;

      @Override
      public MetricQueue<ServerEvent> get() {
        return Preconditions.checkNotNull(loginComponent.analyticsEventQueue(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.clientIdProvider = new Factory<String>() {
      private final LoginComponent loginComponent = builder.loginComponent;

      @Override
      public String get() {
        return Preconditions.checkNotNull(loginComponent.clientId(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Memoized search engine built from the module and context.
    this.provideSearchEngineProvider = DoubleCheck.provider(SearchEngineFactory.create(builder.bitmojiModule, contextProvider));
    this.logoutControllerProvider = new Factory<LoginStateController>() {
      private final LoginComponent loginComponent = builder.loginComponent;

      @Override
      public LoginStateController get() {
        return Preconditions.checkNotNull(loginComponent.logoutController(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Unscoped, so memoization relies on the sticker packs cache below, which is the only consumer
    // in this class.
    this.provideExecutorServiceProvider = ExecutorServiceFactory.create(builder.bitmojiModule);
    // Reads androidCacheDirProvider and gsonProvider, both assigned earlier, so it stays last.
    this.provideStickerPacksCacheProvider = DoubleCheck.provider(StickerPacksCacheFactory.create(provideExecutorServiceProvider, androidCacheDirProvider, gsonProvider));
  }

  /**
   * The accessors below bypass the provider fields and call loginComponent directly, so they
   * return whatever it gives at call time, or throw NullPointerException when it gives null.
   */
  @Override
  public Context context() {
    return Preconditions.checkNotNull(loginComponent.context(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Gson gson() {
    return Preconditions.checkNotNull(loginComponent.gson(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AuthTokenManager authTokenManager() {
    return Preconditions.checkNotNull(loginComponent.authTokenManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MetricQueue<ServerEvent> analyticsEventQueue() {
    return Preconditions.checkNotNull(loginComponent.analyticsEventQueue(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MetricQueue<OpMetric> operationalMetricsQueue() {
    return Preconditions.checkNotNull(loginComponent.operationalMetricsQueue(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * This accessor and the five others from apiFactory to kitPluginType have no matching provider
   * field, so nothing else in this class reads them.
   */
  @Override
  public MetricQueue<SnapKitStorySnapView> snapViewEventQueue() {
    return Preconditions.checkNotNull(loginComponent.snapViewEventQueue(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ClientFactory apiFactory() {
    return Preconditions.checkNotNull(loginComponent.apiFactory(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return Preconditions.checkNotNull(loginComponent.sharedPreferences(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SnapKitAppLifecycleObserver snapKitAppLifecycleObserver() {
    return Preconditions.checkNotNull(loginComponent.snapKitAppLifecycleObserver(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public LoginStateController logoutController() {
    return Preconditions.checkNotNull(loginComponent.logoutController(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public KitEventBaseFactory kitEventBaseFactory() {
    return Preconditions.checkNotNull(loginComponent.kitEventBaseFactory(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public String clientId() {
    return Preconditions.checkNotNull(loginComponent.clientId(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public String redirectUrl() {
    return Preconditions.checkNotNull(loginComponent.redirectUrl(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public KitPluginType kitPluginType() {
    return Preconditions.checkNotNull(loginComponent.kitPluginType(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Returns the memoized client, so repeated calls yield the same instance.
   */
  @Override
  public BitmojiClient bitmojiClient() {
    return bitmojiClientProvider.get();
  }

  /**
   * Same memoized manager that every fragment component's stopwatches and business metrics
   * receive.
   */
  @Override
  public BitmojiOpMetricsManager bitmojiOpMetricsManager() {
    return bitmojiOpMetricsManagerProvider.get();
  }

  /**
   * Each call gives a new builder. Every FragmentComponentImpl built from it gets its own memoized
   * fragment-level objects and shares this component's providers.
   */
  @Override
  public FragmentComponent.Builder fragmentComponentBuilder() {
    return new FragmentComponentBuilder();
  }

  @Override
  public void inject(BitmojiIconFragment fragment) {
    injectBitmojiIconFragment(fragment);
  }

  /**
   * Injects straight into the fragment's fields. The BitmojiClient and Picasso come from memoized
   * providers and are shared, while the token manager and state controller are read from
   * loginComponent on each call.
   */
  private BitmojiIconFragment injectBitmojiIconFragment(BitmojiIconFragment instance) {
    BitmojiIconFragmentInjector.injectAuthTokenManager(instance, Preconditions.checkNotNull(loginComponent.authTokenManager(), "Cannot return null from a non-@Nullable component method"));
    BitmojiIconFragmentInjector.injectBitmojiClient(instance, bitmojiClientProvider.get());
    BitmojiIconFragmentInjector.injectLoginStateController(instance, Preconditions.checkNotNull(loginComponent.logoutController(), "Cannot return null from a non-@Nullable component method"));
    BitmojiIconFragmentInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  public static final class Builder {
    private LoginComponent loginComponent;

    private BitmojiModule bitmojiModule;

    private Builder() {
    }

    /**
     * A builder can build more than once. Each build() creates a new component with separate
     * memoized objects, and a BitmojiModule defaulted by an earlier build() stays set.
     */
    public BitmojiComponent build() {
      if (bitmojiModule == null) {
        this.bitmojiModule = new BitmojiModule();
      }
      // Checked after the module default, so a missing login component fails here with an
      // IllegalStateException rather than later inside initialize.
      if (loginComponent == null) {
        throw new IllegalStateException(LoginComponent.class.getCanonicalName() + " must be set");
      }
      return new BitmojiComponentImpl(this);
    }

    public Builder loginComponent(LoginComponent loginComponent) {
      // A null argument is rejected immediately with NullPointerException, so build() only has to
      // handle the case where the setter was never called.
      this.loginComponent = Preconditions.checkNotNull(loginComponent);
      return this;
    }

    public Builder bitmojiModule(BitmojiModule bitmojiModule) {
      // Optional; leaving it unset makes build() create a default BitmojiModule.
      this.bitmojiModule = Preconditions.checkNotNull(bitmojiModule);
      return this;
    }
  }

  /**
   * Inner, non-static class, so every fragment component it builds can read the enclosing
   * component's providers.
   */
  private final class FragmentComponentBuilder implements FragmentComponent.Builder {
    private FragmentModule fragmentModule;

    private StartUpMetricsModule startUpMetricsModule;

    @Override
    public FragmentComponent build() {
      // FragmentModule has no default and must be passed through fragmentModule(...) first;
      // StartUpMetricsModule is created when missing.
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (startUpMetricsModule == null) {
        this.startUpMetricsModule = new StartUpMetricsModule();
      }
      return new FragmentComponentImpl(this);
    }

    @Override
    public FragmentComponent.Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }
  }

  /**
   * Everything memoized here lives once per fragment component, while the outer fields it reads
   * are shared across all fragment components of the same BitmojiComponentImpl.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    /**
     * Unscoped: each get() asks ContentViewFactory again, and the metrics listener and sticker
     * picker controller both receive this provider.
     */
    private Provider<BitmojiContentView> contentViewProvider;

    /**
     * One listener per fragment component. Many controllers, presenters and the business metrics
     * receive this same provider, so they share the listener once it is built.
     */
    private Provider<MetricsEventListener> metricsEventListenerProvider;

    // Created before the other providers, which depend on it
    private Provider<SessionManager> sessionManagerProvider = DoubleCheck.provider(SessionManagerFactory.create());

    /**
     * Filled from ErrorViewFactory and consumed only by SearchController.
     */
    private Provider<ViewStubHolder> provideSearchViewProvider;

    private Provider<SearchController> searchControllerProvider;

    /**
     * Filled from CreateAvatarViewFactory and consumed only by TagController.
     */
    private Provider<ViewStubHolder> provideTagViewProvider;

    private Provider<TagController> tagControllerProvider;

    private Provider<MetricsSessionTracker> metricsSessionTrackerProvider;

    /**
     * Built from the shared BitmojiClient and a fresh StickerPacksLoaderFactory.
     */
    private Provider<FriendState> friendStateProvider;

    private Provider<ViewStubHolder> provideGridViewProvider;

    private Provider<BusinessMetricsReporter> businessMetricsProvider;

    private Provider<OpStopwatch> provideFirstRenderStopwatchProvider;

    private Provider<OpStopwatch> provideFirstRenderGridStopwatchProvider;

    /**
     * Not memoized: each get() goes through IconPresenterFactory again. Both the tag results view
     * controller and the sticker picker controller receive this provider.
     */
    private Provider<IconPresenter> iconPresenterProvider;

    private Provider<TagTileFactory> provideTagTileFactoryProvider;

    private Provider<ViewStubHolder> provideTagResultsViewProvider;

    /**
     * Unscoped controller provider built only from the context, and passed to two consumers.
     */
    private Provider<TagResultsController> tagResultsControllerProvider;

    private Provider<BitmojiTagResultsViewController> bitmojiTagResultsViewControllerProvider;

    private Provider<OnBitmojiSearchFocusChangeListener> searchFocusListenerProvider;

    private Provider<OnBitmojiSearchTagSelectListener> searchTagSelectListenerProvider;

    private Provider<StickerPickerViewController> provideStickerPickerViewControllerProvider;

    private Provider<ViewStubHolder> noPermissionViewProvider;

    private Provider<StickerPickerPresenter> stickerPickerPresenterProvider;

    /**
     * Filled from LoginViewFactory and consumed only by PickerController.
     */
    private Provider<ViewStubHolder> providePickerViewProvider;

    private Provider<PickerController> pickerControllerProvider;

    private Provider<StickerIndexingTask.OnIndexCompleteListener> indexCompleteListenerProvider;

    private Provider<OpStopwatch> provideStickerIndexTimeStopwatchProvider;

    /**
     * Unscoped, and BitmojiFragment receives the provider itself rather than an instance, so it
     * can ask for a new indexing task whenever it needs one.
     */
    private Provider<StickerIndexingTask> stickerIndexingTaskProvider;

    private Provider<StickerPickerPresenterView> provideStickerPickerPresenterViewProvider;

    private Provider<OpStopwatch> providePerceivedOpenStopwatchProvider;

    private Provider<Handler> mainHandlerProvider;

    /**
     * Retained because injection needs provideHandlerUtilDependency() after initialize has
     * finished.
     */
    private FragmentModule fragmentModule;

    private FragmentComponentImpl(final FragmentComponentBuilder builder) {
      initialize(builder);
    }

    /**
     * The same ordering rule as the outer initialize applies: sessionManagerProvider is already
     * set by its field initializer, and every other provider below reads only fields assigned on
     * earlier lines or outer fields.
     */
    private void initialize(final FragmentComponentBuilder builder) {
      this.contentViewProvider = ContentViewFactory.create(builder.fragmentModule);
      // Combines the outer KitEventBaseFactory provider with the per-fragment session manager and
      // content view.
      this.metricsEventListenerProvider = DoubleCheck.provider(MetricsEventListenerFactory.create(kitEventBaseFactoryProvider, sessionManagerProvider, contentViewProvider));
      this.provideSearchViewProvider = DoubleCheck.provider(ErrorViewFactory.create(builder.fragmentModule));
      this.searchControllerProvider = DoubleCheck.provider(SearchControllerFactory.create(provideSearchViewProvider));
      this.provideTagViewProvider = DoubleCheck.provider(CreateAvatarViewFactory.create(builder.fragmentModule));
      this.tagControllerProvider = DoubleCheck.provider(TagControllerFactory.create(contextProvider, provideTagViewProvider, metricsEventListenerProvider, analyticsEventQueueProvider, clientIdProvider));
      this.metricsSessionTrackerProvider = DoubleCheck.provider(MetricsSessionTrackerFactory.create());
      // StickerPacksLoaderFactory.create() is passed inline rather than kept in a field, because
      // nothing else in this component needs it.
      this.friendStateProvider = DoubleCheck.provider(FriendStateFactory.create(bitmojiClientProvider, StickerPacksLoaderFactory.create()));
      this.provideGridViewProvider = DoubleCheck.provider(StickerPickerViewFactory.create(builder.fragmentModule));
      // Reads the fragment module directly as well as four providers, including the outer op
      // metrics manager.
      this.businessMetricsProvider = DoubleCheck.provider(BusinessMetricsFactory.create(builder.fragmentModule, analyticsEventQueueProvider, metricsEventListenerProvider, metricsSessionTrackerProvider, bitmojiOpMetricsManagerProvider));
      // The first-render stopwatch and the grid, index-time and perceived-open stopwatches below
      // are each memoized separately but all report through the one outer BitmojiOpMetricsManager.
      this.provideFirstRenderStopwatchProvider = DoubleCheck.provider(StartUpMetricsModule_ProvideFirstRenderStopwatchFactory.create(builder.startUpMetricsModule, bitmojiOpMetricsManagerProvider));
      this.provideFirstRenderGridStopwatchProvider = DoubleCheck.provider(StartUpMetricsModule_ProvideFirstRenderGridStopwatchFactory.create(builder.startUpMetricsModule, bitmojiOpMetricsManagerProvider));
      this.iconPresenterProvider = IconPresenterFactory.create(businessMetricsProvider, friendStateProvider, provideFirstRenderStopwatchProvider, provideFirstRenderGridStopwatchProvider, providePicassoProvider);
      this.provideTagTileFactoryProvider = DoubleCheck.provider(TagTileFactoryProvider.create(builder.fragmentModule, contextProvider));
      this.provideTagResultsViewProvider = DoubleCheck.provider(TagResultsViewFactory.create(builder.fragmentModule));
      this.tagResultsControllerProvider = TagResultsControllerFactory.create(contextProvider);
      // Needs iconPresenterProvider and tagResultsControllerProvider assigned just above; its own
      // result is memoized per fragment component.
      this.bitmojiTagResultsViewControllerProvider = DoubleCheck.provider(BitmojiTagResultsViewControllerFactory.create(contextProvider, provideTagResultsViewProvider, iconPresenterProvider, tagResultsControllerProvider, metricsSessionTrackerProvider));
      this.searchFocusListenerProvider = SearchFocusListenerFactory.create(builder.fragmentModule);
      this.searchTagSelectListenerProvider = SearchTagSelectListenerFactory.create(builder.fragmentModule);
      // Takes seventeen providers, mixing outer ones (context, search engine, analytics queue,
      // token manager) with per-fragment ones. Every one must be assigned above this line.
      this.provideStickerPickerViewControllerProvider = DoubleCheck.provider(StickerPickerControllerFactory.create(contextProvider, contentViewProvider, sessionManagerProvider, provideGridViewProvider, provideSearchEngineProvider, iconPresenterProvider, provideTagTileFactoryProvider, bitmojiTagResultsViewControllerProvider, tagResultsControllerProvider, friendStateProvider, metricsEventListenerProvider, analyticsEventQueueProvider, provideFirstRenderGridStopwatchProvider, metricsSessionTrackerProvider, authTokenManagerProvider, searchFocusListenerProvider, searchTagSelectListenerProvider));
      this.noPermissionViewProvider = DoubleCheck.provider(NoPermissionViewFactory.create(builder.fragmentModule));
      // Takes the no-permission view and three metric and auth providers; memoized like most of
      // the controllers here.
      this.stickerPickerPresenterProvider = DoubleCheck.provider(StickerPickerPresenterFactory.create(noPermissionViewProvider, analyticsEventQueueProvider, authTokenManagerProvider, metricsEventListenerProvider));
      this.providePickerViewProvider = DoubleCheck.provider(LoginViewFactory.create(builder.fragmentModule));
      // Reads logoutControllerProvider from the outer component, which is itself unscoped.
      this.pickerControllerProvider = DoubleCheck.provider(PickerControllerFactory.create(providePickerViewProvider, authTokenManagerProvider, logoutControllerProvider));
      this.indexCompleteListenerProvider = IndexCompleteListenerFactory.create(builder.fragmentModule);
      this.provideStickerIndexTimeStopwatchProvider = DoubleCheck.provider(StartUpMetricsModule_ProvideStickerIndexTimeStopwatchFactory.create(builder.startUpMetricsModule, bitmojiOpMetricsManagerProvider));
      // The indexing task factory gets the completion listener and the memoized index-time
      // stopwatch, so every task reports to the same stopwatch.
      this.stickerIndexingTaskProvider = StickerIndexingTaskFactory.create(indexCompleteListenerProvider, provideStickerIndexTimeStopwatchProvider);
      this.provideStickerPickerPresenterViewProvider = DoubleCheck.provider(StickerPickerPresenterViewFactory.create(metricsEventListenerProvider, analyticsEventQueueProvider));
      this.providePerceivedOpenStopwatchProvider = DoubleCheck.provider(StartUpMetricsModule_ProvidePerceivedOpenStopwatchFactory.create(builder.startUpMetricsModule, bitmojiOpMetricsManagerProvider));
      this.mainHandlerProvider = DoubleCheck.provider(MainHandlerFactory.create(builder.fragmentModule));
      // Assigned last; it is read only during injection, not by any provider built here.
      this.fragmentModule = builder.fragmentModule;
    }

    @Override
    public void inject(BitmojiFragment fragment) {
      injectBitmojiFragment(fragment);
    }

    /**
     * Fills every injectable field of the fragment. Memoized providers hand back the same objects
     * on repeated injections, while the presenter and handler util are rebuilt on each call.
     */
    private BitmojiFragment injectBitmojiFragment(BitmojiFragment instance) {
      // Read from loginComponent at call time, not through authTokenManagerProvider.
      BitmojiFragmentInjector.injectAuthTokenManager(instance, Preconditions.checkNotNull(loginComponent.authTokenManager(), "Cannot return null from a non-@Nullable component method"));
      BitmojiFragmentInjector.injectAnalyticsEventQueue(instance, Preconditions.checkNotNull(loginComponent.analyticsEventQueue(), "Cannot return null from a non-@Nullable component method"));
      BitmojiFragmentInjector.injectMetricsEventListener(instance, metricsEventListenerProvider.get());
      BitmojiFragmentInjector.injectBitmojiClient(instance, bitmojiClientProvider.get());
      BitmojiFragmentInjector.injectSearchController(instance, searchControllerProvider.get());
      BitmojiFragmentInjector.injectTagController(instance, tagControllerProvider.get());
      BitmojiFragmentInjector.injectMetricsSessionTracker(instance, metricsSessionTrackerProvider.get());
      BitmojiFragmentInjector.injectSessionManager(instance, sessionManagerProvider.get());
      BitmojiFragmentInjector.injectFriendState(instance, friendStateProvider.get());
      BitmojiFragmentInjector.injectStickerPickerViewController(instance, provideStickerPickerViewControllerProvider.get());
      BitmojiFragmentInjector.injectStickerPickerPresenter(instance, stickerPickerPresenterProvider.get());
      BitmojiFragmentInjector.injectPickerController(instance, pickerControllerProvider.get());
      BitmojiFragmentInjector.injectLoginStateController(instance, Preconditions.checkNotNull(loginComponent.logoutController(), "Cannot return null from a non-@Nullable component method"));
      // Comes from the outer component, so all fragments share the same sticker packs cache.
      BitmojiFragmentInjector.injectStickerPacksCache(instance, provideStickerPacksCacheProvider.get());
      // Passes the Provider rather than calling get(), so no task is built during injection.
      BitmojiFragmentInjector.injectStickerIndexingTaskProvider(instance, stickerIndexingTaskProvider);
      // A new presenter on every injection. It still receives the memoized presenter view, session
      // manager, metrics manager, listener and stopwatches, so the icon presenters get the same
      // first-render stopwatch.
      BitmojiFragmentInjector.injectBitmojiPresenter(instance, BitmojiPresenterFactory.newInstance(provideStickerPickerPresenterViewProvider.get(), sessionManagerProvider.get(), bitmojiOpMetricsManagerProvider.get(), metricsEventListenerProvider.get(), Preconditions.checkNotNull(loginComponent.analyticsEventQueue(), "Cannot return null from a non-@Nullable component method"), provideFirstRenderStopwatchProvider.get(), providePerceivedOpenStopwatchProvider.get()));
      // Combines the memoized main Handler with a value taken directly from the fragment module.
      // The different message reflects a null coming from a @Provides method rather than a
      // component accessor.
      BitmojiFragmentInjector.injectHandlerUtil(instance, HandlerUtilFactory.newInstance(mainHandlerProvider.get(), Preconditions.checkNotNull(fragmentModule.provideHandlerUtilDependency(), "Cannot return null from a non-@Nullable @Provides method")));
      // Same memoized Cache that backs the OkHttpClient chain in the outer component.
      BitmojiFragmentInjector.injectCache(instance, okHttpCacheProvider.get());
      return instance;
    }
  }
}
