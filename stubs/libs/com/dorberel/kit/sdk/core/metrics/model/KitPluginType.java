// Stand-in for the kit SDK's KitPluginType (not available): the app runs the kit with no plugin.
package com.dorberel.kit.sdk.core.metrics.model;

public enum KitPluginType {
  NONE
}
