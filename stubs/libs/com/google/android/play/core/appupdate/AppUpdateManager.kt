// Stands in for Play Core 1.x's in-app update (com.google.android.play:core,
// com.google.android.play.core.appupdate), an app-store service. There is no store to ask, so it
// answers "no update available". Only a test may offer an update (AppUpdateManagerFactory.updateOffered);
// the update flow then has no store to install from, so the install is reported as failed.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task

class AppUpdateInfo(private val available: Boolean) {
    fun updateAvailability(): Int =
        if (available) UpdateAvailability.UPDATE_AVAILABLE else UpdateAvailability.UPDATE_NOT_AVAILABLE

    fun isUpdateTypeAllowed(type: Int): Boolean = available && type == AppUpdateType.IMMEDIATE
}

class AppUpdateManager internal constructor() {
    private val listeners = ArrayList<InstallStateUpdatedListener>()

    /** Asks anew on each read, as the store would be asked. */
    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Task.forResult(AppUpdateInfo(AppUpdateManagerFactory.updateOffered))

    /** Returns false when the update cannot be started with this type; otherwise the install fails. */
    fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int): Boolean {
        if (!info.isUpdateTypeAllowed(type)) return false
        Handler(Looper.getMainLooper()).post {
            ArrayList(listeners).forEach { it.onStateUpdate(InstallState(InstallStatus.FAILED)) }
        }
        return true
    }

    fun registerListener(listener: InstallStateUpdatedListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun unregisterListener(listener: InstallStateUpdatedListener) {
        listeners.remove(listener)
    }
}

object AppUpdateManagerFactory {
    /** False: no update is available. Only a test sets it, to offer one. */
    @JvmStatic
    var updateOffered = false

    @JvmStatic
    fun create(context: Context): AppUpdateManager = AppUpdateManager()
}
