// Stands in for Firebase's Kotlin entry point (com.google.firebase:firebase-common-ktx): the object
// the per-product extensions (here remoteConfig) hang from.
package com.google.firebase.ktx

object Firebase
