// Stand-in for the kit SDK's ClientFactory (not available): a plain object the login component
// hands out.
package com.dorberel.kit.sdk.core.networking;

public class ClientFactory {
}
