/*
 * Runs the favourite and call-log requests of UserClient asynchronously for the Result callback
 * given at construction. Each method gets a Retrofit proxy from the shared RetrofitClient
 * instance, prefixes the token with Bearer and adds the fixed secret key. It then enqueues the
 * call with this object as its Retrofit callback, so responses are handled by BaseService, which
 * receives requestCode and callback.
 */
package ae.lanlafen.mobileapp.services.user

import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.request_params.MakeFavParams
import ae.lanlafen.mobileapp.services.BaseService
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.RetrofitClient

class UserServices(
    requestCode: Int,
    callback: Result
) : BaseService(requestCode, callback) {


    /**
     * Unlike the other methods, this one puts the secret key in the request body rather than in
     * the query.
     */
    fun addRemoveFav(authToken: String?, listingId: String){

        val params = MakeFavParams("YOUR_SECRET_KEY", listingId)

        RetrofitClient.getInstance().create(UserClient::class.java)
            .addRemoveFav(authToken = "Bearer $authToken", params = params)
            .enqueue(this)
    }

    /**
     * The defaults ask for the first page of 30 items; for example getAllFavs(token, params,
     * pageNo = 2) requests page=2&limit=30.
     */
    fun getAllFavs(authToken: String?, params: HomeApiParams, pageNo: Int = 1, limit: Int = 30){

        RetrofitClient.getInstance().create(UserClient::class.java)
            .getAllFavs(
                authToken = "Bearer $authToken",
                secretKey = "YOUR_SECRET_KEY",
                pageNo = pageNo,
                limit = limit,
                body = params
            )
            .enqueue(this)
    }

    fun addCallLog(authToken: String?, listingId: String){

        RetrofitClient.getInstance().create(UserClient::class.java)
            .addCallLog(
                authToken = "Bearer $authToken",
                listingId = listingId,
                secretKey = "YOUR_SECRET_KEY"
            )
            .enqueue(this)
    }

    /**
     * Same paging defaults and body handling as getAllFavs, against the call-log list endpoint.
     */
    fun getCallLogs(authToken: String?, params: HomeApiParams, pageNo: Int = 1, limit: Int = 30){

        RetrofitClient.getInstance().create(UserClient::class.java)
            .getCallLogs(
                authToken = "Bearer $authToken",
                secretKey = "YOUR_SECRET_KEY",
                pageNo = pageNo,
                limit = limit,
                body = params
            )
            .enqueue(this)
    }

    fun deleteCallLog(authToken: String?, callLogId: String?){

        RetrofitClient.getInstance().create(UserClient::class.java)
            .deleteCallLog(
                authToken = "Bearer $authToken",
                callLogId = callLogId,
                secretKey = "YOUR_SECRET_KEY"
            )
            .enqueue(this)
    }
}
