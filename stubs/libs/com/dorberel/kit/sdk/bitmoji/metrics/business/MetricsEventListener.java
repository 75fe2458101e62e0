// Stand-in for the kit SDK's MetricsEventListener (not available): holds what it is built from.
package com.dorberel.kit.sdk.bitmoji.metrics.business;

import com.dorberel.kit.sdk.bitmoji.ui.BitmojiContentView;
import com.dorberel.kit.sdk.core.metrics.business.KitEventBaseFactory;

public class MetricsEventListener {
  public final KitEventBaseFactory kitEventBaseFactory;
  public final SessionManager sessionManager;
  public final BitmojiContentView contentView;

  public MetricsEventListener(
      KitEventBaseFactory kitEventBaseFactory,
      SessionManager sessionManager,
      BitmojiContentView contentView) {
    this.kitEventBaseFactory = kitEventBaseFactory;
    this.sessionManager = sessionManager;
    this.contentView = contentView;
  }
}
