package com.dorberel.kit.sdk.bitmoji;

import com.dorberel.kit.sdk.bitmoji.ui.BitmojiFragment;

/**
 * The per-fragment graph, made by BitmojiComponent.fragmentComponentBuilder() from a
 * FragmentModule.
 */
public interface FragmentComponent {
  void inject(BitmojiFragment fragment);

  interface Builder {
    FragmentComponent build();

    Builder fragmentModule(FragmentModule fragmentModule);
  }
}
