/*
 * Callback pair for a request, keyed by requestCode: response text or failure reason.
 */
package ae.lanlafen.mobileapp.services

import java.io.IOException

import org.json.JSONException

interface Result {
    @Throws(IOException::class, JSONException::class)
    fun onSuccess(requestCode: Int, data: String)
    fun onFailure(requestCode: Int, reason: String)
}
