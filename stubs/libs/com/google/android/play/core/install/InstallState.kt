// Stands in for Play Core 1.x's install state and its listener (com.google.android.play.core.install):
// the state an update install reports to the listeners registered with the AppUpdateManager.
package com.google.android.play.core.install

class InstallState(private val status: Int) {
    /** One of InstallStatus's values. */
    fun installStatus(): Int = status
}

fun interface InstallStateUpdatedListener {
    fun onStateUpdate(state: InstallState)
}
