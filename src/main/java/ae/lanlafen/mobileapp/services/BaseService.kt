package ae.lanlafen.mobileapp.services

import ae.lanlafen.mobileapp.services.Result
import android.os.Handler
import android.os.Looper
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Retrofit callback of every service. Each request ends in exactly one of
 * callback.onSuccess / callback.onFailure under requestCode, posted to the main thread because
 * the receivers update views.
 *
 * The server answers {"success": true, "message": ..., "data": <payload>, "total": n} on success.
 * returnRaw hands over that whole body; otherwise the text of "data" is handed over: a JSON string
 * as its bare text, true/false as text, objects and arrays as JSON. A body with no "data" is handed
 * over whole. Any other status is a failure, reported with the "message" of the error body.
 */
open class BaseService(
    private val requestCode: Int,
    private val callback: Result,
    private val returnRaw: Boolean = false
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val body = (if (response.isSuccessful) response.body() else response.errorBody())?.string() ?: ""
        val json = try {
            JSONObject(body)
        } catch (e: JSONException) {
            null
        }
        if (response.isSuccessful) {
            val data = if (returnRaw || json == null || json.isNull("data")) body else json.get("data").toString()
            deliver { callback.onSuccess(requestCode, data) }
        } else {
            val message = json?.optString("message")
            deliver { callback.onFailure(requestCode, if (message.isNullOrEmpty()) response.message() else message) }
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        deliver { callback.onFailure(requestCode, t.message ?: t.toString()) }
    }

    private fun deliver(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}
