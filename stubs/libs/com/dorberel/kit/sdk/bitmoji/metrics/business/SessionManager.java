// Stand-in for the kit SDK's SessionManager (not available): a plain object, one per fragment
// component.
package com.dorberel.kit.sdk.bitmoji.metrics.business;

public class SessionManager {
}
