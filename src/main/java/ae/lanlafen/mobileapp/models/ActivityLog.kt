/*
 * Holds one activity record parsed by Gson: the event, the car it concerned (uuid, make, model,
 * title), the showroom, the user and the time, all kept as raw strings.
 */
package ae.lanlafen.mobileapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and keys absent from
 * the JSON keep their defaults.
 */
class ActivityLog(

        @Expose
        @SerializedName("showroom_name_eng")
        var showroomNameEng: String = "",

        @Expose
        @SerializedName("title")
        var title: String = "",

        @Expose
        @SerializedName("car_uuid")
        var carUuid: String = "",

        @Expose
        @SerializedName("make")
        var make: String = "",

        @Expose
        @SerializedName("model")
        var model: String = "",

        @Expose
        @SerializedName("event")
        var event: String = "",

        @Expose
        @SerializedName("username")
        var username: String = "",

        @Expose
        @SerializedName("created_at")
        var createdAt: String = ""
)
