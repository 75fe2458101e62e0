/*
 * Declares the Retrofit endpoints for a customer's favourites and call logs. Every call takes the
 * Authorization header value as an argument and returns the raw ResponseBody for the caller to
 * parse. The two paged lists use POST with page and limit in the query string and a HomeApiParams
 * filter body. The other calls send the secret key either as a query parameter or inside the
 * request body.
 */
package ae.lanlafen.mobileapp.services.user

import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.request_params.MakeFavParams
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserClient {

    /**
     * The secret key and listing travel together in the MakeFavParams body, not in the query
     * string.
     */
    @POST("customer/favourite")
    fun addRemoveFav(
        @Header("Authorization") authToken: String, @Body params: MakeFavParams
    ): Call<ResponseBody>


    @POST("customer/favourites")
    fun getAllFavs(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Query("page") pageNo: Int,
        @Query("limit") limit: Int,
        @Body body: HomeApiParams,
    ): Call<ResponseBody>

    @GET("car/{listing_id}/callLog")
    fun addCallLog(
        @Header("Authorization") authToken: String,
        @Path("listing_id") listingId: String,
        @Query("secret_key") secretKey: String,
    ): Call<ResponseBody>

    @POST("get/callLog/")
    fun getCallLogs(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Query("page") pageNo: Int,
        @Query("limit") limit: Int,
        @Body body: HomeApiParams,
    ): Call<ResponseBody>

    @DELETE("delete/callLog/{callLogId}")
    fun deleteCallLog(
        @Header("Authorization") authToken: String,
        @Path("callLogId") callLogId: String?,
        @Query("secret_key") secretKey: String,
    ): Call<ResponseBody>
}
