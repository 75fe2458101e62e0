// Stand-in for the kit SDK's SessionManagerFactory (not available): each get() builds a new
// SessionManager.
package com.dorberel.kit.sdk.bitmoji.metrics.business;

import dagger.internal.Factory;

public final class SessionManagerFactory {
  private SessionManagerFactory() {
  }

  public static Factory<SessionManager> create() {
    return () -> new SessionManager();
  }
}
