// Stands in for Play Core 1.x's in-app update constants (com.google.android.play.core.install.model):
// AppUpdateType, InstallStatus and UpdateAvailability, the values the app and the stand-in use.
package com.google.android.play.core.install.model

object AppUpdateType {
    const val IMMEDIATE = 1
}

object InstallStatus {
    const val UNKNOWN = 0
    const val INSTALLED = 4
    const val FAILED = 5
    const val CANCELED = 6
    const val DOWNLOADED = 11
}

object UpdateAvailability {
    const val UPDATE_NOT_AVAILABLE = 1
    const val UPDATE_AVAILABLE = 2
}
