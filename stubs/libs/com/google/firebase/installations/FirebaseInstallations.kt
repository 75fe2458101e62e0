// Stands in for Firebase Installations (com.google.firebase:firebase-installations): the installation
// id is made on the device the first time it is asked for (a random UUID) and kept in the app's
// preferences, so every later call gives the same id until the app's data is cleared.
package com.google.firebase.installations

import android.app.Application
import android.content.Context
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseInstallations private constructor() {

    fun getId(): Task<String> {
        // Like the real library, no Context is passed in: the running application is looked up.
        val app = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Application?
        } catch (e: ReflectiveOperationException) {
            null
        } ?: return Task.forException(IllegalStateException("No application is running"))
        val prefs = app.getSharedPreferences("firebase_installations", Context.MODE_PRIVATE)
        val id = prefs.getString("fid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("fid", it).apply() }
        return Task.forResult(id)
    }

    companion object {
        private val shared by lazy { FirebaseInstallations() }

        @JvmStatic
        fun getInstance(): FirebaseInstallations = shared
    }
}
