package ae.lanlafen.mobileapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One push notification as listed by the notifications endpoints. Dates come as
 * "yyyy-MM-dd HH:mm:ss"; userType is "customer", "dealer" or "all".
 */
class Notification(
        @Expose
        @SerializedName("title")
        var title: String? = "",
        @Expose
        @SerializedName("message")
        var message: String? = "",
        @Expose
        @SerializedName("user_type")
        var userType: String? = "",
        @Expose
        @SerializedName("created_at")
        var createdAt: String = "",
        @Expose
        @SerializedName("updated_at")
        var updatedAt: String = ""
)
