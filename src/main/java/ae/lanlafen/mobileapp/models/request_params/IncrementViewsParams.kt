package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Serialized as "secret_key" and "uuid", the listing whose view is counted.
 */
class IncrementViewsParams(
    @field:SerializedName("secret_key")
    @field:Expose
    var secretKey: String = "",
    @field:SerializedName("uuid")
    @field:Expose
    var listingId: String = ""
)
