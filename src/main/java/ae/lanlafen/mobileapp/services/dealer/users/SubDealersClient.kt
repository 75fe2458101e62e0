/*
 * Lists the Retrofit endpoints that manage a dealer's member accounts: listing, adding, editing
 * and deleting members, and reading activity logs for one member or for all of them. Every call
 * carries the Authorization header and the secret_key query parameter, and add and edit send their
 * data as form-encoded fields.
 */
package ae.lanlafen.mobileapp.services.dealer.users

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SubDealersClient {
    @GET("dealer/users")
    fun getUsers(
        @Header("Authorization") authToken: String?,
        @Query("secret_key") secretKey: String?,
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("dealer/user")
    fun addUser(
        @Header("Authorization") authToken: String?,
        @Query("secret_key") secretKey: String?,
        @Field("name") name: String?,
        @Field("email") email: String?,
        @Field("phone") mobileNumber: String?,
        @Field("password") password: String?,
    ): Call<ResponseBody>

    @FormUrlEncoded
    @PUT("dealer/user/{user_id}")
    fun updateUser(
        @Header("Authorization") authToken: String?,
        @Path("user_id") userId: String?,
        @Query("secret_key") secretKey: String?,
        @Field("name") name: String?,
        @Field("email") email: String?,
        @Field("phone") mobileNumber: String?,
        @Field("password") password: String?,
    ): Call<ResponseBody>

    @DELETE("dealer/user/{user_id}")
    fun deleteUser(
        @Header("Authorization") authToken: String?,
        @Path("user_id") userId: String?,
        @Query("secret_key") secretKey: String?,
    ): Call<ResponseBody>

    /**
     * The member is chosen by the dealer_uuid query value, while the user endpoints above put the
     * id in the path.
     */
    @GET("dealer/log/dataById")
    fun getActivityLogByMemberId(
        @Header("Authorization") authToken: String?,
        @Query("dealer_uuid") dealerUuid: String?,
        @Query("secret_key") secretKey: String?,
    ): Call<ResponseBody>

    @GET("dealer/log/data")
    fun getAllMembersActivityLog(
        @Header("Authorization") authToken: String?,
        @Query("secret_key") secretKey: String?,
    ): Call<ResponseBody>
}
