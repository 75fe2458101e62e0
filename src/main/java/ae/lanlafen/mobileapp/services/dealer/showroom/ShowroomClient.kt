/*
 * Declares the Retrofit endpoints for the signed-in dealer's showroom at one path: GET reads it
 * and PUT updates it. Both calls take an Authorization header and a secret_key query parameter.
 */
package ae.lanlafen.mobileapp.services.dealer.showroom

import ae.lanlafen.mobileapp.models.request_params.UpdateShowroomProfileParams
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Query

interface ShowroomClient {
    @GET("dealer/showroom")
    fun getShowroom(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String?,
    ): Call<ResponseBody>

    @PUT("dealer/showroom")
    fun updateShowroomProfile(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String?,
        @Body params: UpdateShowroomProfileParams?,
    ): Call<ResponseBody>
}
