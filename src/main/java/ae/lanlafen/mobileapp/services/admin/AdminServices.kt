/*
 * Wraps AdminClient so admin screens can start each request with one call and receive the outcome
 * through the Result callback handed to BaseService. Every method builds an AdminClient from
 * RetrofitClient.getInstance(), prefixes the token with "Bearer " and adds the file-level secret
 * key. It then enqueues the call with this object as the callback, so responses arrive
 * asynchronously through BaseService together with the requestCode given at construction. Nothing
 * is returned to the caller, and the list methods default to page 1 with 30 items.
 */
package ae.lanlafen.mobileapp.services.admin

import ae.lanlafen.mobileapp.models.request_params.AccountApproveDisapproveParams
import ae.lanlafen.mobileapp.models.request_params.DealersListParams
import ae.lanlafen.mobileapp.models.request_params.GetAdminNotificationsParams
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.request_params.ListingApproveDisapproveParams
import ae.lanlafen.mobileapp.models.request_params.SendNotificationParams
import ae.lanlafen.mobileapp.services.BaseService
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.RetrofitClient

/**
 * Sent as the secret_key query parameter on every admin request in this file.
 */
private const val SECRET_KEY = "YOUR_SECRET_KEY"

/**
 * returnRawJson is only forwarded to BaseService; this class just issues calls.
 */
class AdminServices(requestCode: Int, callback: Result, returnRawJson:Boolean = false) : BaseService(requestCode, callback, returnRawJson) {
    /**
     * pageNo and limit default to 1 and 30, so a call with only a token and params asks for the
     * first 30 deals; pageNo = 3 with the default limit asks for page 3 of 30.
     */
    fun getAllDeals(authToken: String?, homeApiParams: HomeApiParams, pageNo:Int = 1,limit:Int = 30) {
        val call = RetrofitClient.getInstance().create(AdminClient::class.java).getAllDeals("Bearer " + authToken,SECRET_KEY, pageNo,limit,homeApiParams)
        call.enqueue(this)
    }

    fun getAdsRequests(authToken: String?, homeApiParams: HomeApiParams, pageNo:Int = 1,limit:Int = 30) {
        val call = RetrofitClient.getInstance().create(AdminClient::class.java).getAdsRequests("Bearer " + authToken,SECRET_KEY,pageNo,limit,homeApiParams)
        call.enqueue(this)
    }

    fun getAccountsRequests(authToken: String?, dealersListParams: DealersListParams, pageNo:Int = 1,limit:Int = 30) {
        val call = RetrofitClient.getInstance().create(AdminClient::class.java).getAccountsRequests("Bearer " + authToken,SECRET_KEY,pageNo,limit,dealersListParams)
        call.enqueue(this)
    }

    fun sendNotification(
        authToken: String?,
        model: SendNotificationParams
    ) {
        val call =
            RetrofitClient.getInstance().create(AdminClient::class.java).sendNotification(
                "Bearer " + authToken, SECRET_KEY, model
            )
        call.enqueue(this)
    }

    /**
     * Because model follows the defaulted parameters, a caller that wants the default paging must
     * pass model by name, as in getNotifications(token, model = params).
     */
    fun getNotifications(
        authToken: String?,
        pageNo:Int = 1,
        limit:Int = 30,
        model: GetAdminNotificationsParams
    ) {
        val call =
            RetrofitClient.getInstance().create(AdminClient::class.java).getNotifications(
                "Bearer " + authToken, SECRET_KEY, pageNo, limit, model
            )
        call.enqueue(this)
    }

    fun approveDisapproveListingRequest(
        authToken: String?,
        listingUuid:String,
        model: ListingApproveDisapproveParams
    ) {
        // The identifier goes before SECRET_KEY because AdminClient declares the path parameter
        // second; the arguments are positional, so swapping them would put the key into the URL
        // path.
        val call =
            RetrofitClient.getInstance().create(AdminClient::class.java).approveDisapproveListingRequest(
                "Bearer " + authToken, listingUuid,SECRET_KEY, model
            )
        call.enqueue(this)
    }

    fun approveDisapproveAccountRequest(
        authToken: String?,
        accountUuid:String,
        model: AccountApproveDisapproveParams
    ) {
        val call =
            RetrofitClient.getInstance().create(AdminClient::class.java).approveDisapproveAccountRequest(
                "Bearer " + authToken, accountUuid,SECRET_KEY, model
            )
        call.enqueue(this)
    }

    fun removeDealerAvatar(
        authToken: String?,
        dealerId: String
    ) {
        // dealerId travels as the form field id rather than in the path, as it does in the status
        // calls.
        val call =
            RetrofitClient.getInstance().create(AdminClient::class.java).removeDealerAvatar(
                "Bearer " + authToken, SECRET_KEY, dealerId
            )
        call.enqueue(this)
    }
}
