// Stands in for Play Core 1.x's Task (com.google.android.play:core, com.google.android.play.core.tasks):
// the same shape as Play services' Task, so the app-update stand-in hands back that one.
package com.google.android.play.core.tasks

typealias Task<T> = com.google.android.gms.tasks.Task<T>
