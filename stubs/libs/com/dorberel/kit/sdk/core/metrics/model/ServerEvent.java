// Stand-in for the kit SDK's ServerEvent (not available): the event type of the analytics queue.
package com.dorberel.kit.sdk.core.metrics.model;

public class ServerEvent {
}
