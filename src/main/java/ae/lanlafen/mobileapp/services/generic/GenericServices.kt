/*
 * Each method builds a GenericClient proxy from the shared Retrofit instance and fills in the
 * fixed secret key where the endpoint needs one. It enqueues the call with this object as the
 * Callback, so BaseService receives the response.
 */
package ae.lanlafen.mobileapp.services.generic

import ae.lanlafen.mobileapp.models.request_params.DealersListParams
import ae.lanlafen.mobileapp.models.request_params.IncrementViewsParams
import ae.lanlafen.mobileapp.services.BaseService
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.RetrofitClient

class GenericServices(
    requestCode: Int,
    callback: Result,
) : BaseService(requestCode, callback) {

    fun getTranslations() {
        val call = RetrofitClient
            .getInstance()
            .create(GenericClient::class.java)
            .getTranslations("YOUR_SECRET_KEY")
        call.enqueue(this)
    }

    fun incrementViews(listingId: String) {
        val call = RetrofitClient
            .getInstance()
            .create(GenericClient::class.java)
            .incrementViews(IncrementViewsParams("YOUR_SECRET_KEY", listingId))
        call.enqueue(this)
    }

    /**
     * params sits between two defaulted parameters, so a call that skips pageNo must pass params
     * by name. With both defaults, the request asks for page 1 with 30 dealers.
     */
    fun getAllDealers(
        pageNo: Int = 1,
        params: DealersListParams,
        limit: Int = 30,
    ) {
        val call = RetrofitClient
            .getInstance()
            .create(GenericClient::class.java)
            .getAllDealers(pageNo, limit, params)
        call.enqueue(this)
    }

    /**
     * A null token is replaced by an empty string, so the token field is always present in the
     * form.
     */
    fun checkSession(authToken: String?) {
        val call = RetrofitClient
            .getInstance()
            .create(GenericClient::class.java)
            .checkSession("YOUR_SECRET_KEY", authToken ?: "")
        call.enqueue(this)
    }

    /**
     * String.format gives the same Bearer-prefixed header that the string templates build in the
     * other services.
     */
    fun removeAvatar(authToken: String?) {
        val call = RetrofitClient.getInstance()
            .create(GenericClient::class.java)
            .removeAvatar(String.format("Bearer %s", authToken), "YOUR_SECRET_KEY")
        call.enqueue(this)
    }
}
