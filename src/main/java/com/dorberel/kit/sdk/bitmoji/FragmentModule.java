package com.dorberel.kit.sdk.bitmoji;

import android.view.View;

import com.dorberel.kit.sdk.bitmoji.ui.BitmojiContentView;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiFragment;
import com.dorberel.kit.sdk.bitmoji.ui.util.VisibilityPoller;

import dagger.Provides;

/**
 * The fragment module the component takes: BitmojiModule2's bindings, plus the dependency the
 * fragment's HandlerUtil is built with.
 */
@dagger.Module
public class FragmentModule extends BitmojiModule2 {

  public FragmentModule(BitmojiContentView contentView,
                        BitmojiFragment fragment,
                        OnBitmojiSelectedListener onBitmojiSelectedListener,
                        OnBitmojiSearchFocusChangeListener searchFocusListener,
                        OnBitmojiSearchTagSelectListener searchTagSelectListener,
                        View rootView) {
    super(contentView, fragment, onBitmojiSelectedListener, searchFocusListener,
        searchTagSelectListener, rootView);
  }

  /**
   * The fragment, as the listener the HandlerUtil reports visibility changes to.
   */
  @Provides
  final VisibilityPoller.OnVisibilityChangeListener provideHandlerUtilDependency() {
    return provideVisibilityChangeListener();
  }
}
