/*
 * Declares the Retrofit endpoints for sign-up, login, password handling, profile updates, email
 * checks, device registration, logout and notification settings. Each method returns an unexecuted
 * Call<ResponseBody>, and each takes the secret_key query parameter. Account-level calls such as
 * changePassword, the profile updates, addDevice, logout and the notification settings also carry
 * an Authorization header. Bodies come in three forms: url-encoded @Field parameters under
 * @FormUrlEncoded, a prebuilt okhttp RequestBody that the caller assembles as multipart, or a
 * params object serialized by the configured converter.
 */
package ae.lanlafen.mobileapp.services.auth

import ae.lanlafen.mobileapp.models.request_params.AddDeviceParams
import ae.lanlafen.mobileapp.models.request_params.CheckEmailParams
import ae.lanlafen.mobileapp.models.request_params.NotificationParams
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AuthClient {
    /**
     * Sign-up as form fields. Every field is a non-null String, so the caller must supply a value
     * for each one, and device_key is sent even when it is empty.
     */
    @FormUrlEncoded
    @POST("signup")
    fun userSignUp(
        @Query("secret_key") secretKey: String,
        @Field("owner_name") owner_name: String,
        @Field("user_name") user_name: String,
        @Field("password") password: String,
        @Field("is_social_login") is_social_login: String,
        @Field("social_driver") socialDriver: String,
        @Field("user_type") user_type: String,
        @Field("email") email: String,
        @Field("password_confirmation") password_confirmation: String,
        @Field("mobile_number") mobile_number: String,
        @Field("device_key") deviceId: String
    ): Call<ResponseBody>

    /**
     * Shares the signup path with userSignUp but takes a whole RequestBody, which lets the caller
     * send multipart data that includes a file; the body supplies its own content type.
     */
    @POST("signup")
    fun dealerSignUp(@Query("secret_key") secretKey: String, @Body request_body: RequestBody)
            : Call<ResponseBody>

    @FormUrlEncoded
    @POST("login")
    fun login(
        @Query("secret_key") secretKey: String,
        @Field("user_name") userName: String,
        @Field("password") password: String,
        @Field("device_key") deviceId: String?
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("forgot/password")
    fun forgotPassword(@Query("secret_key") secretKey: String, @Field("email") email: String): Call<ResponseBody>

    /**
     * A PUT with form fields; password and password_confirmation are separate fields so the server
     * can compare them.
     */
    @FormUrlEncoded
    @PUT("password")
    fun changePassword(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Field("current_password") currentPassword: String,
        @Field("password") newPassword: String,
        @Field("password_confirmation") confirmNewPassword: String
    ): Call<ResponseBody>

    /**
     * updateUserProfile and updateDealerProfile hit the same update/profile path and differ only
     * in the body the caller builds.
     */
    @POST("update/profile")
    fun updateUserProfile(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("update/profile")
    fun updateDealerProfile(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    /**
     * The Accept header is passed on each call rather than fixed in an annotation, so the caller
     * chooses the response type it asks for.
     */
    @POST("update/profile/image")
    fun updateUserDp(@Header("Accept") header: String, @Header("Authorization") authToken: String, @Query("secret_key") secretKey: String, @Body request_body: RequestBody)
            : Call<ResponseBody>

    /**
     * CheckEmailParams is serialized as the body by the converter that RetrofitClient installs;
     * resendVerificationEmail reuses the same type.
     */
    @POST("checkEmail")
    fun checkEmailAvailability(@Query("secret_key") secretKey: String, @Body request_body: CheckEmailParams)
            : Call<ResponseBody>

    @POST("email/resend")
    fun resendVerificationEmail(@Query("secret_key") secretKey: String, @Body request_body: CheckEmailParams)
            : Call<ResponseBody>

    @POST("device")
    fun addDevice(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Body params: AddDeviceParams
    ): Call<ResponseBody>

    /**
     * This DELETE carries no body; only the header and secret_key are sent.
     */
    @DELETE("logout")
    fun logout(@Header("Authorization") authToken: String, @Query("secret_key") secretKey: String)
            : Call<ResponseBody>

    @POST("notifications/setting")
    fun changeNotificationsSettings(@Header("Authorization") authToken: String?,
                                    @Query("secret_key") secretKey: String,
                                    @Body setting: NotificationParams)
            : Call<ResponseBody>
}
