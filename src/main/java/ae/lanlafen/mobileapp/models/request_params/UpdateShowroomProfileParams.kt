package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body of a showroom profile update. The keys are those the showroom profile is read
 * under, plus "website" and "location" (the English location text).
 */
class UpdateShowroomProfileParams(
    @field:SerializedName("showroom_name_arb")
    @field:Expose
    var arabicName: String? = "",

    @field:SerializedName("showroom_name_eng")
    @field:Expose
    var name: String? = "",

    @field:SerializedName("showroom_number")
    @field:Expose
    var showroomNo: String? = "",

    @field:SerializedName("hours")
    @field:Expose
    var hours: String? = "",

    @field:SerializedName("email")
    @field:Expose
    var email: String? = "",

    @field:SerializedName("phone")
    @field:Expose
    var phone: String? = "",

    @field:SerializedName("latitude")
    @field:Expose
    var latitude: String? = "",

    @field:SerializedName("longitude")
    @field:Expose
    var longitude: String? = "",

    @field:SerializedName("website")
    @field:Expose
    var website: String? = "",

    @field:SerializedName("about")
    @field:Expose
    var about: String? = "",

    @field:SerializedName("location")
    @field:Expose
    var mapLocation: String? = ""
)
