/*
 * Each method builds a ShowroomClient proxy from the shared RetrofitClient instance, adds the
 * Bearer prefix to the token and passes the fixed secret key. It then enqueues the call.
 */
package ae.lanlafen.mobileapp.services.dealer.showroom

import ae.lanlafen.mobileapp.models.request_params.UpdateShowroomProfileParams
import ae.lanlafen.mobileapp.services.BaseService
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.RetrofitClient

class ShowroomServices(requestCode: Int, callback: Result) :
    BaseService(requestCode, callback) {
    /**
     * enqueue runs the call asynchronously with this object as the Retrofit Callback, so the
     * result reaches the caller through BaseService, not as a return value.
     */
    fun getShowroom(authToken: String?) {
        val call = RetrofitClient.getInstance()
            .create(ShowroomClient::class.java).getShowroom("Bearer $authToken", "YOUR_SECRET_KEY")
        call.enqueue(this)
    }

    fun updateShowroom(
        authToken: String?,
        params: UpdateShowroomProfileParams,
    ) {
        val call = RetrofitClient.getInstance()
            .create(ShowroomClient::class.java)
            .updateShowroomProfile("Bearer $authToken", "YOUR_SECRET_KEY", params)
        call.enqueue(this)
    }
}
