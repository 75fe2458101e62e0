// Stands in for Play services' API failure (com.google.android.gms:play-services-base): the failure a
// Google sign-in task reports, with its status code.
package com.google.android.gms.common.api

object CommonStatusCodes {
    /** The API cannot be reached on this device. */
    const val API_NOT_CONNECTED = 17
}

class ApiException(val statusCode: Int) : Exception("$statusCode: Google API not available")
