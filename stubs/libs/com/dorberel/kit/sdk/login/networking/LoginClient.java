// Stand-in for the kit SDK's LoginClient (not available): a plain object the login component hands
// out.
package com.dorberel.kit.sdk.login.networking;

public class LoginClient {
}
