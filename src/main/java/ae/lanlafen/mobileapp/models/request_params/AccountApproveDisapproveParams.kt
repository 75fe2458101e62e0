package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The admin's decision on a dealer account: status "approved" or "disapproved", and the reason
 * given for a refusal. Callers set both through the setters.
 */
class AccountApproveDisapproveParams {
    @field:SerializedName("status")
    @field:Expose
    private var status: String? = null

    @field:SerializedName("reason")
    @field:Expose
    private var reason: String? = null

    fun setStatus(status: String) {
        this.status = status
    }

    fun setReason(reason: String) {
        this.reason = reason
    }
}
