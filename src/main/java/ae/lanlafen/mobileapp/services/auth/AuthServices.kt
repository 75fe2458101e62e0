/*
 * Turns sign-up, login and profile actions from the UI into AuthClient calls and runs them
 * asynchronously; BaseService receives the responses and passes them to the Result callback.
 * Simple actions pass their arguments straight through. Dealer sign-up and the profile updates
 * first assemble a multipart form, attaching contract or avatar files read from local paths as
 * application/octet-stream parts. Required SignUpParams fields are forced with !!, so a missing
 * value throws NullPointerException before any request is built, while an absent device key
 * becomes an empty string. Calls that take a token prefix it with "Bearer ".
 */
package ae.lanlafen.mobileapp.services.auth

import ae.lanlafen.mobileapp.helpers.Constants
import ae.lanlafen.mobileapp.models.request_params.AddDeviceParams
import ae.lanlafen.mobileapp.models.request_params.CheckEmailParams
import ae.lanlafen.mobileapp.models.request_params.NotificationParams
import ae.lanlafen.mobileapp.models.request_params.SignUpParams
import ae.lanlafen.mobileapp.services.BaseService
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.RetrofitClient
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Sent as secret_key on every auth request made from this file.
 */
private const val SECRET_KEY = "YOUR_SECRET_KEY"

/**
 * Each method enqueues its call with this service as the callback. returnRaw is not passed, so
 * BaseService's default applies.
 */
class AuthServices(requestCode: Int, callback: Result) : BaseService(requestCode, callback) {
    fun dealerSignUp(signUpParams: SignUpParams) {
        // contract must be a non-null file path. File does not check that the file exists, so a
        // bad path shows up only when OkHttp reads the file while writing the request, and then
        // through the call's failure callback.
        val mediaFile: File = File(signUpParams.contract!!)
        //creating request body for file
        val contractBody:RequestBody = RequestBody.create(
            "application/octet-stream".toMediaTypeOrNull(),
            mediaFile)
        // The form sends email both as user_name and as email, and latitude and longitude are
        // fixed values rather than taken from signUpParams. The contract part's filename is the
        // last segment of the path, so /data/x/deal.pdf gives deal.pdf.
        val request_body: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("owner_name",signUpParams.ownerName!!)
                .addFormDataPart("user_name",signUpParams.email!!)
                .addFormDataPart("password",signUpParams.password!!)
                .addFormDataPart("is_social_login",signUpParams.isSocialLogin!!)
                .addFormDataPart("user_type",signUpParams.userType!!)
                .addFormDataPart("email",signUpParams.email!!)
                .addFormDataPart("latitude","25.019975")
                .addFormDataPart("longitude","55.111413")
                .addFormDataPart("password_confirmation",signUpParams.passwordConfirmation!!)
                .addFormDataPart("showroom_name_eng",signUpParams.showroomName!!)
                .addFormDataPart("showroom_number",signUpParams.showroomNumber!!)
                .addFormDataPart("location",signUpParams.location!!)
                .addFormDataPart("contract",mediaFile.name,contractBody)
                .addFormDataPart("expiry_date",signUpParams.expiryDate!!)
                .addFormDataPart("mobile_number",signUpParams.mobileNumber!!)
                .addFormDataPart("showroom_name_arb",signUpParams.showroomName!!)
                .addFormDataPart("device_key",if (signUpParams.deviceKey == null) "" else signUpParams.deviceKey!!)
                .build()
        // The multipart RequestBody carries its own content type with its boundary, so
        // AuthClient.dealerSignUp needs no @Multipart annotation.
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).dealerSignUp(SECRET_KEY,request_body)
        call.enqueue(this)
    }

    fun userSignUp(signUpParams: SignUpParams) {
        // Unlike dealerSignUp, this sends url-encoded fields and also requires socialDriver; email
        // again fills both user_name and email.
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).userSignUp(SECRET_KEY,   signUpParams.ownerName!!, signUpParams.email!!
            ,signUpParams.password!!, signUpParams.isSocialLogin!!,  signUpParams.socialDriver!!,
            signUpParams.userType!!,
            signUpParams.email!!,
            signUpParams.passwordConfirmation!!, signUpParams.mobileNumber!!,
            if (signUpParams.deviceKey == null) "" else signUpParams.deviceKey!!)
        call.enqueue(this)
    }

    /**
     * deviceId may be null, in which case the device_key field is left out of the form.
     */
    fun login(email: String, password: String, deviceId: String?) {
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).login(SECRET_KEY, email, password, deviceId)
        call.enqueue(this)
    }

    fun forgotPassword(email: String) {
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).forgotPassword(SECRET_KEY, email)
        call.enqueue(this)
    }

    fun changePassword(authToken: String?, currentPassword: String, newPassword: String) {
        // newPassword is passed as both password and password_confirmation, so the confirmation
        // always matches and any check that the user retyped it must happen before this call.
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).changePassword("Bearer " + authToken, SECRET_KEY, currentPassword, newPassword, newPassword)
        call.enqueue(this)
    }

    /**
     * Sent as multipart form data even though every part is text, because AuthClient takes a raw
     * RequestBody for this path.
     */
    fun updateUserProfile(authToken: String?, name: String, mobileNo: String, email: String) {
        val request_body: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name",name)
                .addFormDataPart("mobile_number",mobileNo)
                .addFormDataPart("email",email)
                .build()

        val call = RetrofitClient.getInstance().create(AuthClient::class.java).updateUserProfile("Bearer " + authToken,SECRET_KEY, request_body)
        call.enqueue(this)
    }

    fun updateDealerProfile(
        authToken: String?,
        ownerName: String,
        mobileNo: String,
        email: String,
        contractPath: String,
        contractExpiry: String
    ) {
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("name",ownerName)
            .addFormDataPart("mobile_number",mobileNo)
            .addFormDataPart("email",email)
            .addFormDataPart("expiry_date",contractExpiry)


        // An empty contractPath skips the file part, so a call with "" sends only name,
        // mobile_number, email and expiry_date.
        if (contractPath.length > 0){
            val mediaFile = File(contractPath)
            val contractBody : RequestBody = RequestBody.create(
                "application/octet-stream".toMediaTypeOrNull(),
                mediaFile)
            builder.addFormDataPart("contract",mediaFile.name,contractBody)
        }

        val request_body: RequestBody = builder.build()

        val call = RetrofitClient.getInstance().create(AuthClient::class.java).updateDealerProfile(
            "Bearer " + authToken, SECRET_KEY, request_body)
        call.enqueue(this)
    }

    /**
     * A null userId becomes an empty uuid field rather than being left out, so the form always has
     * both parts.
     */
    fun updateUserDp(authToken: String?, userId: String?, imagePath: String) {
        val mediaFile = File(imagePath)
        val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uuid",if (userId == null) "" else userId)
                .addFormDataPart("avatar", mediaFile.name, RequestBody.create("application/octet-stream".toMediaTypeOrNull(), mediaFile))
                .build()
        // Accept is set to application/json here because AuthClient takes that header as an
        // argument.
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).updateUserDp("application/json", "Bearer " + authToken,SECRET_KEY, body)
        call.enqueue(this)
    }

    fun checkEmailAvailability(email: String) {
        // The email is wrapped in CheckEmailParams and sent as the request body.
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).checkEmailAvailability(SECRET_KEY, CheckEmailParams(email))
        call.enqueue(this)
    }

    fun resendVerificationEmail(email: String) {
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).resendVerificationEmail(SECRET_KEY,CheckEmailParams(email))
        call.enqueue(this)
    }

    /**
     * With the default empty authToken the header becomes just "Bearer ", so a device can be
     * registered before a token exists.
     */
    fun addDevice(deviceToken: String, authToken: String = "") {
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).addDevice(
                "Bearer " + authToken, SECRET_KEY, AddDeviceParams(deviceToken))
        call.enqueue(this)
    }

    fun logout(authToken: String?) {
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).logout(
                "Bearer " + authToken, SECRET_KEY)
        call.enqueue(this)
    }

    fun changeNotificationsSettings(authToken: String?, enable: Boolean) {
        // enable maps to 1 or 0, and the request also carries whatever value Constants.fcmToken
        // holds at the time of the call.
        val notificationParams = NotificationParams((if (enable) 1 else 0),
                Constants.fcmToken)
        // Unlike the other methods, a null authToken stays null here, so the request goes out
        // without an Authorization header.
        val call = RetrofitClient.getInstance().create(AuthClient::class.java).changeNotificationsSettings((if (authToken == null) null else "Bearer " + authToken),
                SECRET_KEY, notificationParams)
        call.enqueue(this)
    }
}
