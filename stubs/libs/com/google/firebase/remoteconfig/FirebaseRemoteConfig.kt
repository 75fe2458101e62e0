// Stands in for Firebase Remote Config (com.google.firebase:firebase-config, not served here). No
// config server can be reached, so every fetch fails as an offline device's does and the values read
// are the defaults the app sets.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import java.io.IOException

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60L

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Task.forResult(null)
    }

    /** Replaces the defaults; they are kept as text, as a fetched value would be. */
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults.clear()
        defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        return Task.forResult(null)
    }

    /** Fails: with no connection nothing is fetched, so nothing new is activated. */
    fun fetchAndActivate(): Task<Boolean> = Task.forException(
        IOException("Remote config fetch failed: no connection (fetch interval ${settings.minimumFetchIntervalInSeconds} s)")
    )

    /** The default set for the key, or 0.0 when there is none or it is not a number. */
    fun getDouble(key: String): Double = defaults[key]?.toDoubleOrNull() ?: 0.0

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
