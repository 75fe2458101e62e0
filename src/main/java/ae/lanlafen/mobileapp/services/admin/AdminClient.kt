/*
 * Declares the Retrofit endpoints used by the admin screens. Each method returns an unexecuted
 * Call<ResponseBody>, so the caller decides how to run it and parses the raw body itself. Every
 * method takes the Authorization header and a secret_key query parameter. The list endpoints also
 * take page and limit as query parameters and send their filter object as the JSON body of a POST.
 * The two status endpoints put the target's identifier into the URL path, and avatar removal sends
 * its dealer id as a form field instead of a body object.
 */
package ae.lanlafen.mobileapp.services.admin

import ae.lanlafen.mobileapp.models.request_params.AccountApproveDisapproveParams
import ae.lanlafen.mobileapp.models.request_params.DealersListParams
import ae.lanlafen.mobileapp.models.request_params.GetAdminNotificationsParams
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.request_params.ListingApproveDisapproveParams
import ae.lanlafen.mobileapp.models.request_params.SendNotificationParams
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AdminClient {
    /**
     * POST is used rather than GET so the HomeApiParams filters can travel in the request body
     * while paging stays in the query string.
     */
    @POST("admin/home")
    fun getAllDeals(@Header("Authorization") authToken: String,
                    @Query("secret_key") secretKey: String,
                    @Query("page") pageNo:Int,
                    @Query("limit") limit:Int,
                    @Body params: HomeApiParams)
            : Call<ResponseBody>

    @POST("admin/car/requested")
    fun getAdsRequests(@Header("Authorization") authToken: String,
                       @Query("secret_key") secretKey: String,
                       @Query("page") pageNo:Int,
                       @Query("limit") limit:Int,
                       @Body params: HomeApiParams)
            : Call<ResponseBody>

    /**
     * Same paging shape as the listing requests, but the body is a DealersListParams filter.
     */
    @POST("admin/showroom/requested")
    fun getAccountsRequests(@Header("Authorization") authToken: String,
                            @Query("secret_key") secretKey: String,
                            @Query("page") pageNo:Int,
                            @Query("limit") limit:Int,
                            @Body params: DealersListParams)
            : Call<ResponseBody>

    @POST("admin/notifications")
    fun sendNotification(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Body params: SendNotificationParams
    ): Call<ResponseBody>

    @POST("admin/notifications/get")
    fun getNotifications(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Query("page") pageNo:Int,
        @Query("limit") limit:Int,
        @Body params: GetAdminNotificationsParams
    ): Call<ResponseBody>

    /**
     * The listing_uuid placeholder in the path is filled from listingUuid, which Retrofit
     * URL-encodes before substituting it.
     */
    @POST("admin/status/{listing_uuid}")
    fun approveDisapproveListingRequest(
        @Header("Authorization") authToken: String,
        @Path("listing_uuid") listingUuid: String,
        @Query("secret_key") secretKey: String,
        @Body params: ListingApproveDisapproveParams
    ): Call<ResponseBody>

    @POST("admin/showroom/status/{account_uuid}")
    fun approveDisapproveAccountRequest(
        @Header("Authorization") authToken: String,
        @Path("account_uuid") accountUuid: String,
        @Query("secret_key") secretKey: String,
        @Body params: AccountApproveDisapproveParams
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("admin/remove/avatar")
    fun removeDealerAvatar(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Field("id") dealerId: String
    ): Call<ResponseBody>
}
