package ae.lanlafen.mobileapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A showroom's public profile, as the showroom endpoint sends it. Every parameter has a default,
 * so Gson builds it through the no-arg constructor and a missing key keeps its default.
 */
class Showroom(
        @Expose
        @SerializedName("showroom_uuid")
        var showroomUuid: String? = "",
        @Expose
        @SerializedName("showroom_name_eng")
        var name: String? = "",
        @Expose
        @SerializedName("showroom_name_arb")
        var arabicName: String? = "",
        @Expose
        @SerializedName("showroom_number")
        var showroomNo: String? = "",
        @Expose
        @SerializedName("hours")
        var hours: String? = "",
        @Expose
        @SerializedName("latitude")
        var latitude: String? = "",
        @Expose
        @SerializedName("longitude")
        var longitude: String? = "",
        @Expose
        @SerializedName("phone")
        var phone: String = "",
        @Expose
        @SerializedName("email")
        var email: String? = "",
        @Expose
        @SerializedName("about")
        var description: String? = "",
        @Expose
        @SerializedName("location_lan")
        var locationLan: Filters.ValueLang = Filters.ValueLang(),
        @Expose
        @SerializedName("contract")
        var contract: String? = null,
        @Expose
        @SerializedName("image")
        var image: String = ""
)
