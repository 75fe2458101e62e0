// Stand-in for the kit SDK's SnapKitAppLifecycleObserver (not available): a plain object the login
// component hands out.
package com.dorberel.kit.sdk;

public class SnapKitAppLifecycleObserver {
}
