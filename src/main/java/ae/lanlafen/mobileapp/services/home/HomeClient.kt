/*
 * Declares the public browsing endpoints: car filter settings, paged home listings with an
 * optional bearer token, a showroom's public profile by uuid, and paged notifications for a user
 * type.
 */
package ae.lanlafen.mobileapp.services.home

import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface HomeClient {
    @GET("cars/settings")
    fun getFilters(
        @Query("secret_key") secretKey: String?,
    ): Call<ResponseBody>

    /**
     * Retrofit leaves out a null authToken or isHomePage, so the header and the homepage query
     * appear only when they are set.
     */
    @POST("home")
    fun getListings(
        @Header("Authorization") authToken: String?,
        @Query("secret_key") secretKey: String?,
        @Query("page") pageNo: Int,
        @Query("limit") limit: Int,
        @Query("homepage") isHomePage: Boolean?,
        @Body body: HomeApiParams?,
    ): Call<ResponseBody>

    @GET("showroom/{showroomUuid}")
    fun getShowroomProfile(
        @Path("showroomUuid") showroomUuid: String,
        @Query("secret_key") secretKey: String?,
    ): Call<ResponseBody>

    /**
     * Unlike the other calls here, secret_key goes in the form body, while page and limit stay in
     * the query.
     */
    @FormUrlEncoded
    @POST("notifications")
    fun getNotifications(
        @Query("page") pageNo: Int,
        @Query("limit") limit: Int,
        @Field("secret_key") secretKey: String?,
        @Field("user_type") userType: String?,
    ): Call<ResponseBody>
}
