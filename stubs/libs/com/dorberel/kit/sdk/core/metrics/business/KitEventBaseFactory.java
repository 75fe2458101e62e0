// Stand-in for the kit SDK's KitEventBaseFactory (not available): a plain object the login
// component hands out.
package com.dorberel.kit.sdk.core.metrics.business;

public class KitEventBaseFactory {
}
