package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The admin's decision on a listing: action "approved" or "disapproved", and the reason given
 * for a refusal.
 */
class ListingApproveDisapproveParams(
    @field:SerializedName("action")
    @field:Expose
    var action: String? = null,
    @field:SerializedName("reason")
    @field:Expose
    var reason: String? = null
)
