/*
 * Holds a listing's fields as one Gson request body. Nearly all of them are nullable strings that
 * default to empty, so values such as price, year or mileage are sent as JSON strings.
 */
package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Two property names differ from their JSON keys: features is sent as tags and isFeatured as
 * featured. Renaming a property keeps the wire name, but editing SerializedName changes what the
 * server receives. userId is the only field that defaults to null, and Gson leaves a null out
 * unless its instance serializes nulls.
 */
class AddEditListingParams(
    @field:SerializedName("uuid")
    @field:Expose
    var uuid: String? = "",

    @field:SerializedName("price")
    @field:Expose
    var price: String? = "",

    @field:SerializedName("phone")
    @field:Expose
    var phone: String? = "",

    @field:SerializedName("type_id")
    @field:Expose
    var typeId: String? = "",

    @field:SerializedName("make_id")
    @field:Expose
    var makeId: String? = "",

    @field:SerializedName("model_id")
    @field:Expose
    var modelId: String? = "",

    @field:SerializedName("color_id")
    @field:Expose
    var colorId: String? = "",

    @field:SerializedName("year")
    @field:Expose
    var year: String? = "",

    @field:SerializedName("mileage")
    @field:Expose
    var mileage: String? = "",

    @field:SerializedName("transmission")
    @field:Expose
    var transmission: String? = "",

    @field:SerializedName("fuel")
    @field:Expose
    var fuel: String? = "",

    @field:SerializedName("cylinders")
    @field:Expose
    var cylinders: String? = "",

    @field:SerializedName("doors")
    @field:Expose
    var doors: String? = "",

    @field:SerializedName("description")
    @field:Expose
    var description: String? = "",

    @field:SerializedName("tags")
    @field:Expose
    var features: ArrayList<String>? = ArrayList(),

    @field:SerializedName("featured")
    @field:Expose
    var isFeatured: String? = "",

    @field:SerializedName("title")
    @field:Expose
    var title: String? = "",

    @field:SerializedName("showroom_id")
    @field:Expose
    var showroomId: String? = "",

    @field:SerializedName("user_id")
    @field:Expose
    var userId: String? = null
)
