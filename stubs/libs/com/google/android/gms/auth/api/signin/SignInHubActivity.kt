// Stands in for Google sign-in's screen (com.google.android.gms:play-services-auth). With no Google
// account service on the device it closes at once, cancelled, so the caller reads a failed sign-in.
// Declared in the app's manifest with android:theme="@android:style/Theme.NoDisplay".
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.os.Bundle

class SignInHubActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
