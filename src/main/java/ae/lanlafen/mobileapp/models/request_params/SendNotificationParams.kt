/*
 * Gson request body for sending a notification, written under the snake_case keys user_type,
 * title, title_ar, message, message_ar and password; each field is nullable and starts as an empty
 * string.
 */
package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendNotificationParams(
    @SerializedName("user_type")
    @Expose
    var userType: String? = "",

    @SerializedName("title")
    @Expose
    var title: String? = "",

    @SerializedName("title_ar")
    @Expose
    var titleAr: String? = "",

    @SerializedName("message")
    @Expose
    var message: String? = "",

    @SerializedName("message_ar")
    @Expose
    var messageAr: String? = "",

    @SerializedName("password")
    @Expose
    var password: String? = ""
)
