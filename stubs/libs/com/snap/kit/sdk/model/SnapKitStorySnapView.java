// Stand-in for the kit SDK's SnapKitStorySnapView (not available): the event type of the story snap
// view queue.
package com.snap.kit.sdk.model;

public class SnapKitStorySnapView {
}
