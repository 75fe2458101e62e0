/*
 * JSON body with an "enable" Int that defaults to 1 and a "device_key" string held in fcmToken.
 */
package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationParams(@SerializedName("enable") @Expose var enable: Int? = 1, @SerializedName("device_key") @Expose var fcmToken: String? = "")
