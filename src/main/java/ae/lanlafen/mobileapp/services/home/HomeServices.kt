/*
 * Builds HomeClient calls for listings, filters, showroom profiles and notifications, and enqueues
 * each one with this object as the Retrofit Callback. The returnRaw flag is passed to BaseService
 * together with the request code and the listener.
 */
package ae.lanlafen.mobileapp.services.home

import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.services.BaseService
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.RetrofitClient

class HomeServices(requestCode: Int, listener: Result, returnRaw: Boolean = false) :
    BaseService(requestCode, listener, returnRaw) {

    fun getListings(
        params: HomeApiParams,
        pageNo: Int = 1,
        requestedPageSize: Int = 30,
        track: Boolean = false,
        authToken: String? = null,
    ) {

        // The header is sent only when authToken is non-null. homepage=true is added only when
        // track is set and params.noFilterApplied() holds. For example, track true with a filter
        // set gives null, so no homepage parameter is sent.
        val call = RetrofitClient.getInstance()
            .create(HomeClient::class.java)
            .getListings(
                if (authToken != null) "Bearer $authToken" else null,
                "YOUR_SECRET_KEY",
                pageNo,
                requestedPageSize,
                if (params.noFilterApplied() && track) true else null,
                params
            )
        call.enqueue(this)
    }

    fun getFilters() {
        val call = RetrofitClient
            .getInstance()
            .create(HomeClient::class.java)
            .getFilters("YOUR_SECRET_KEY")
        call.enqueue(this)
    }

    fun getShowroomProfile(showroomUuid: String) {
        val call = RetrofitClient
            .getInstance()
            .create(HomeClient::class.java)
            .getShowroomProfile(showroomUuid, "YOUR_SECRET_KEY")
        call.enqueue(this)
    }

    /**
     * pageNo has no default here, unlike in getListings, so every caller picks the page, while
     * limit defaults to 30.
     */
    fun getNotifications(
        userType: String,
        pageNo: Int,
        limit: Int = 30,
    ) {
        val call = RetrofitClient
            .getInstance()
            .create(HomeClient::class.java)
            .getNotifications(pageNo, limit, "YOUR_SECRET_KEY", userType)
        call.enqueue(this)
    }
}
