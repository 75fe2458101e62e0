// Stand-in for the kit SDK's AuthTokenManager (not available): a plain object the login component
// hands out; no one is signed in.
package com.dorberel.kit.sdk.core.networking;

public class AuthTokenManager {
}
