/*
 * Groups app-wide endpoints that are not tied to one dealer: translations, listing view counts,
 * avatar removal, the paged dealer directory and a session check. Only removeAvatar sends an
 * Authorization header, and checkSession passes the token as a form field instead.
 */
package ae.lanlafen.mobileapp.services.generic

import ae.lanlafen.mobileapp.models.request_params.DealersListParams
import ae.lanlafen.mobileapp.models.request_params.IncrementViewsParams
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface GenericClient {

    @GET("translations")
    fun getTranslations(
        @Query("secret_key") secretKey: String?,
    ): Call<ResponseBody>

    /**
     * This endpoint has no secret_key query parameter, because the key travels inside the
     * IncrementViewsParams body.
     */
    @POST("inventory/views")
    fun incrementViews(
        @Body params: IncrementViewsParams?,
    ): Call<ResponseBody>

    @GET("remove/avatar")
    fun removeAvatar(
        @Header("Authorization") authToken: String?,
        @Query("secret_key") secretKey: String?,
    ): Call<ResponseBody>

    /**
     * page and limit go in the query string, while the filter object goes in the POST body.
     */
    @POST("dealers")
    fun getAllDealers(
        @Query("page") pageNo: Int,
        @Query("limit") limit: Int,
        @Body body: DealersListParams?,
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("check/token")
    fun checkSession(
        @Query("secret_key") secretKey: String?,
        @Field("token") token: String?,
    ): Call<ResponseBody>
}
