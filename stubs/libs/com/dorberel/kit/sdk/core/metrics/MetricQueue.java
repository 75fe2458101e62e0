// Stand-in for the kit SDK's MetricQueue (not available): a plain queue object the login component
// hands out; nothing is queued here.
package com.dorberel.kit.sdk.core.metrics;

public class MetricQueue<T> {
}
