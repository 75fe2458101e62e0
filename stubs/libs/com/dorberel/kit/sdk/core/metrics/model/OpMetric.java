// Stand-in for the kit SDK's OpMetric (not available): the event type of the operational metrics
// queue.
package com.dorberel.kit.sdk.core.metrics.model;

public class OpMetric {
}
