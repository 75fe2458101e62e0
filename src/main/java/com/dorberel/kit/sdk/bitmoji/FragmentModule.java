/*
 * Binds what the host hands in at construction (content view, fragment, three listeners and the
 * root view) into the per-fragment graph that FragmentComponent injects into BitmojiFragment.
 * Plain providers return these stored references on each request, while FragmentScope providers
 * belong to the fragment's graph. The business metrics reporter and the tag tile factory combine
 * stored values with wider bindings such as the metric queue, session tracker and context. The six
 * named view-stub holders each wrap one stub found by id in the root view, so that view must
 * already hold its stubs when they are first provided.
 */
package com.dorberel.kit.sdk.bitmoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dorberel.kit.sdk.bitmoji.dagger.scope.FragmentScope;
import com.dorberel.kit.sdk.bitmoji.metrics.business.BusinessMetricsReporter;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsEventListener;
import com.dorberel.kit.sdk.bitmoji.metrics.business.MetricsSessionTracker;
import com.dorberel.kit.sdk.bitmoji.metrics.operational.BitmojiOpMetricsManager;
import com.dorberel.kit.sdk.bitmoji.models.HSVColor;
import com.dorberel.kit.sdk.bitmoji.models.TagTileFactory;
import com.dorberel.kit.sdk.bitmoji.search.StickerIndexingTask;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiFragment;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiContentView;
import com.dorberel.kit.sdk.bitmoji.ui.util.VisibilityPoller;
import com.dorberel.kit.sdk.bitmoji.ui.view.ViewStubHolder;
import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

/**
 * The fragment module the component takes. Binds objects handed in at construction (content view,
 * fragment, listeners, root view) into the fragment-scoped graph. Whatever these providers return
 * comes from the constructor arguments, not from other bindings.
 */
@dagger.Module
public class FragmentModule {

  /**
   * Held for the module's lifetime and handed out as they are; nothing here checks them for null.
   */
  private final BitmojiContentView contentView;
  private final BitmojiFragment fragment;
  /**
   * Used only by the business metrics reporter.
   */
  private final OnBitmojiSelectedListener selectedListener;
  private final OnBitmojiSearchFocusChangeListener searchFocusListener;
  private final OnBitmojiSearchTagSelectListener searchTagSelectListener;
  /**
   * Searched by id for each view stub; an id it lacks makes findViewById return null, which is
   * passed on to the holder.
   */
  private final View rootView;

  public FragmentModule(BitmojiContentView contentView,
                 BitmojiFragment fragment,
                 OnBitmojiSelectedListener onBitmojiSelectedListener,
                 OnBitmojiSearchFocusChangeListener searchFocusListener,
                 OnBitmojiSearchTagSelectListener searchTagSelectListener,
                 View rootView) {
    this.contentView = contentView;
    this.fragment = fragment;
    this.selectedListener = onBitmojiSelectedListener;
    this.searchFocusListener = searchFocusListener;
    this.searchTagSelectListener = searchTagSelectListener;
    this.rootView = rootView;
  }

  @FragmentScope
  @Provides
  final BusinessMetricsReporter provideBusinessMetrics(
      MetricQueue<ServerEvent> metricQueue,
      MetricsEventListener metricsEventListener,
      MetricsSessionTracker sessionTracker,
      BitmojiOpMetricsManager bitmojiOpMetricsManager) {
    // The host's selection listener is the one argument here that comes from the module rather
    // than from the graph.
    return new BusinessMetricsReporter(metricQueue,
        metricsEventListener,
        sessionTracker,
        bitmojiOpMetricsManager,
        this.selectedListener);
  }

  @FragmentScope
  @Provides
  static Handler provideMainHandler() {
    // Static, so no module instance is needed, and the handler posts to the main thread whichever
    // thread requests it.
    return new Handler(Looper.getMainLooper());
  }

  @Provides
  final BitmojiContentView provideContentView() {
    return contentView;
  }

  @Provides
  final StickerIndexingTask.OnIndexCompleteListener provideIndexCompleteListener() {
    // The fragment itself is the index-complete listener, as it is for visibility changes below.
    return fragment;
  }

  @Provides
  final VisibilityPoller.OnVisibilityChangeListener provideVisibilityChangeListener() {
    return fragment;
  }

  /**
   * The fragment, as the listener the HandlerUtil reports visibility changes to.
   */
  @Provides
  final VisibilityPoller.OnVisibilityChangeListener provideHandlerUtilDependency() {
    // Calls the provider above, so both visibility bindings hand out the same fragment.
    return provideVisibilityChangeListener();
  }

  @Provides
  final OnBitmojiSearchFocusChangeListener provideSearchFocusListener() {
    return searchFocusListener;
  }

  @Provides
  final OnBitmojiSearchTagSelectListener provideSearchTagSelectListener() {
    return searchTagSelectListener;
  }

  @FragmentScope
  @Provides
  final TagTileFactory provideTagTileFactory(Context context) {
    // The identity check below depends on this exact list reference staying when the theme gives
    // no usable palette.
    List<HSVColor> colors = TagTileFactory.DEFAULT_COLORS;

    boolean colorShouldRandomize = true;
    // Index 0 of the result is the randomize flag and index 1 the palette array resource, in the
    // order of this attribute array.
    TypedArray typedArray = context.obtainStyledAttributes(contentView.getThemeResId(),
        new int[]{R.attr.snapKitBitmojiSearchPillColorShouldRandomize,
            R.attr.snapKitBitmojiSearchPillColors});

    try {
      // A theme without the flag keeps the default of true.
      colorShouldRandomize = typedArray.getBoolean(0, colorShouldRandomize);
      int paletteResourceId = typedArray.getResourceId(1, 0);
      // A resource id of 0 means the attribute is unset, and the default colors stay.
      if (paletteResourceId != 0) {
        int[] colorInts = context.getResources().getIntArray(paletteResourceId);
        // An empty array also falls back to the defaults.
        if (colorInts.length > 0) {
          colors = new ArrayList<>(colorInts.length);
          for (int colorInt : colorInts) {
            // Each packed color int becomes one HSV entry in order, so a three-entry array gives a
            // three-color list.
            colors.add(HSVColor.fromColorInt(colorInt));
          }
        }
      }
    } finally {
      // In finally, so the TypedArray is recycled even when reading the palette throws.
      typedArray.recycle();
    }

    // Compares references, so a custom palette whose colors equal the defaults still counts as not
    // default.
    boolean isDefaultPalette = colors == TagTileFactory.DEFAULT_COLORS;
    return new TagTileFactory(colors, isDefaultPalette, colorShouldRandomize);
  }

  /* Views */

  @FragmentScope
  @Provides
  @Named("sticker_picker")
  final ViewStubHolder provideStickerPickerView() {
    // findViewById runs when this holder is first provided, so the stub must be in rootView by
    // then.
    return new ViewStubHolder<>(rootView.findViewById(
        R.id.snap_kit_bitmoji_sticker_picker_stub));
  }

  @FragmentScope
  @Provides
  @Named("login")
  final ViewStubHolder provideLoginView() {
    return new ViewStubHolder<>(rootView.findViewById(
        R.id.snap_kit_bitmoji_login_view_stub));
  }

  @FragmentScope
  @Provides
  @Named("error")
  final ViewStubHolder provideErrorView() {
    return new ViewStubHolder<>(rootView.findViewById(
        R.id.snap_kit_bitmoji_error_view_stub));
  }

  @FragmentScope
  @Provides
  @Named("create_avatar")
  final ViewStubHolder provideCreateAvatarView() {
    return new ViewStubHolder<>(rootView.findViewById(
        R.id.snap_kit_bitmoji_create_avatar_view_stub));
  }

  @FragmentScope
  @Provides
  @Named("tag_results")
  final ViewStubHolder provideTagResultsView() {
    return new ViewStubHolder<>(rootView.findViewById(
        R.id.snap_kit_bitmoji_results_stub));
  }

  @FragmentScope
  @Provides
  @Named("no_permission")
  final ViewStubHolder provideNoPermissionView() {
    return new ViewStubHolder<>(rootView.findViewById(
        R.id.snap_kit_bitmoji_no_permission_view_stub));
  }
}
