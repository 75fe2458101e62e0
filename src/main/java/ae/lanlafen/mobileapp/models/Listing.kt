/*
 * Models a vehicle listing that Gson fills from JSON through the @SerializedName keys and that
 * Android passes between components as a Parcelable. ValueLang and BiLingualIdValuePair hold
 * English and Arabic text and pick one by TranslationsHelper.locale, while Image, SubAdminUser and
 * EditImage are smaller parcelable holders. A Parcel stores values by position with no keys. So in
 * each class the Parcel constructor must read fields in exactly the order its writeToParcel writes
 * them. Each CREATOR companion is the hook Android calls to rebuild an instance through that
 * constructor.
 */
package ae.lanlafen.mobileapp.models

import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-arg constructor. Gson
 * can use it, and a key missing from the JSON keeps its default (empty string, empty list or blank
 * nested object) rather than null. An explicit JSON null still sets null, hence the nullable
 * types. Several property names differ from their keys: "user" is subAdminUser, "url" is shareUrl,
 * "hide_date_time" is inActiveSince and "call_logged" is callLogCreatedAt.
 */
class Listing(
        @Expose
        @SerializedName("uuid")
        var id: Int = 0,
        @Expose
        @SerializedName("images")
        var images: ArrayList<Image>? = arrayListOf(),
        @Expose
        @SerializedName("price")
        var price: String? = "",
        @Expose
        @SerializedName("phone")
        var phone: String? = "",
        @Expose
        @SerializedName("title")
        var title: String? = "",
        @Expose
        @SerializedName("make")
        var make: BiLingualIdValuePair? = BiLingualIdValuePair(),
        @Expose
        @SerializedName("model")
        var model: BiLingualIdValuePair? = BiLingualIdValuePair(),
        @Expose
        @SerializedName("cylinders")
        var cylinders: String? = "",
        @Expose
        @SerializedName("tags")
        var tags: ArrayList<BiLingualIdValuePair>? = arrayListOf(),
        @Expose
        @SerializedName("year")
        var year: String? = "",
        @Expose
        @SerializedName("mileage")
        var mileage: String? = "",
        @Expose
        @SerializedName("doors")
        var doors: String? = "",
        @Expose
        @SerializedName("location")
        var location: String? = "",
        @Expose
        @SerializedName("location_lan")
        var locationLan: ValueLang? = ValueLang(),
        @Expose
        @SerializedName("type")
        var type: BiLingualIdValuePair? = BiLingualIdValuePair(),

        @Expose
        @SerializedName("transmission")
        var transmission: String? = "",
        @Expose
        @SerializedName("transmission_lan")
        var transmissionLan: ValueLang? = ValueLang(),
        @Expose
        @SerializedName("fuel")
        var fuel: String? = "",
        @Expose
        @SerializedName("fuel_lan")
        var fuelLan: ValueLang? = ValueLang(),
        @Expose
        @SerializedName("user")
        var subAdminUser: SubAdminUser? = SubAdminUser(),
        @Expose
        @SerializedName("featured")
        var featured: Int = 0,
        @Expose
        @SerializedName("display_status")
        var displayStatus: String? = "",
        @Expose
        @SerializedName("status")
        var status: String? = "",

        @Expose
        @SerializedName("color")
        var color: BiLingualIdValuePair? = BiLingualIdValuePair(),
        @Expose
        @SerializedName("description")
        var description: String? = "",
        @Expose
        @SerializedName("created_at")
        var createdAt: String? = "",
        @Expose
        @SerializedName("showroom_name_eng")
        var showroomName: String? = "",
        @Expose
        @SerializedName("showroom_name_arb")
        var showroomNameArabic: String? = "",
        @Expose
        @SerializedName("call_log_id")
        var callLogId: String? = "",
        @Expose
        @SerializedName("call_logged")
        var callLogCreatedAt: String? = "",
        @Expose
        @SerializedName("showroom_uuid")
        var showroomUuid: String? = "",
        @Expose
        @SerializedName("url")
        var shareUrl: String? = "",
        @Expose
        @SerializedName("hide_date_time")
        var inActiveSince: String? = "",
        @Expose
        @SerializedName("showroom_id")
        var showroomId: Int = 0,
        @Expose
        @SerializedName("views_count")
        var viewsCount: Int = 0,
        @Expose
        @SerializedName("remarks")
        var remarks: String? = "",
        @Expose
        @SerializedName("sold")
        var sold: Boolean? = false,

) : Parcelable {

    // Reads are positional and mirror writeToParcel one for one. A new field must be added at the
    // same position in both places. Swapping two neighbouring string reads, such as price and
    // phone, would not fail but would silently exchange their values.
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.run {
                // readList fills a list it is given, so the run block creates one and returns it
                // as the constructor argument. The Image class loader lets the Parcel locate
                // Image's CREATOR.
                val list = arrayListOf<Image>()
                readList(list, Image::class.java.classLoader)
                return@run list
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(BiLingualIdValuePair::class.java.classLoader),
            parcel.readParcelable(BiLingualIdValuePair::class.java.classLoader),
            parcel.readString(),
            parcel.run {
                // Same pattern as images. Tags are read with the BiLingualIdValuePair class loader
                // so each element is rebuilt through that class's CREATOR.
                val list = arrayListOf<BiLingualIdValuePair>()
                readList(list, BiLingualIdValuePair::class.java.classLoader)
                return@run list
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(ValueLang::class.java.classLoader),
            parcel.readParcelable(BiLingualIdValuePair::class.java.classLoader),
            parcel.readString(),
            parcel.readParcelable(ValueLang::class.java.classLoader),
            parcel.readString(),
            parcel.readParcelable(ValueLang::class.java.classLoader),
            parcel.readParcelable(SubAdminUser::class.java.classLoader),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(BiLingualIdValuePair::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
    }

    // Unlike the other nested types, these fields carry no @Expose. A Gson instance that requires
    // @Expose would leave them at their null defaults.
    data class SubAdminUser(
            @SerializedName("id") val id: Long? = null,
            @SerializedName("name") val name: String? = null
    ) : Parcelable {
        /**
         * The id is read with readValue because it is a nullable Long; a plain readLong could not
         * bring back null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readValue(Long::class.java.classLoader) as? Long,
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeValue writes a type tag before the value, which is what readValue in the
            // constructor expects, and it can record null.
            parcel.writeValue(id)
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android locates this object by the name CREATOR to rebuild a SubAdminUser; newArray only
         * has to return an array of nulls of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<SubAdminUser> {
            override fun createFromParcel(parcel: Parcel): SubAdminUser {
                return SubAdminUser(parcel)
            }

            override fun newArray(size: Int): Array<SubAdminUser?> {
                return arrayOfNulls(size)
            }
        }

    }

    // Five nullable strings for one listing picture, written and read in the same order: id,
    // image, image_path, thumbnail, preview.
    class Image(
            @Expose
            @SerializedName("id")
            var id: String? = "",
            @Expose
            @SerializedName("image")
            var image: String? = "",
            @Expose
            @SerializedName("image_path")
            var image_path: String? = "",
            @Expose
            @SerializedName("thumbnail")
            var thumbnail: String? = "",
            @Expose
            @SerializedName("preview")
            var preview: String? = "") : Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(image)
            parcel.writeString(image_path)
            parcel.writeString(thumbnail)
            parcel.writeString(preview)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel): Image {
                return Image(parcel)
            }

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }
        }
    }

    // A pair of English and Arabic texts for a field such as location, transmission or fuel,
    // paired with the plain string of the same name on Listing.
    class ValueLang(
            @Expose
            @SerializedName("en")
            var en: String? = "",
            @Expose
            @SerializedName("ar")
            var ar: String? = "") : Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString()) {
        }

        /**
         * Only an exact locale of "en" returns the English text. Any other locale, including "ar",
         * "fr" or null, falls through to the Arabic text, so with locale "fr" the result is ar.
         */
        fun getValue(translationsHelper: TranslationsHelper): String? {
            return if (translationsHelper.locale == "en") en else ar
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(en)
            parcel.writeString(ar)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ValueLang> {
            override fun createFromParcel(parcel: Parcel): ValueLang {
                return ValueLang(parcel)
            }

            override fun newArray(size: Int): Array<ValueLang?> {
                return arrayOfNulls(size)
            }
        }
    }

    // An id plus an English value (JSON "value") and an Arabic value (JSON "value_ar"), used for
    // make, model, type, color and tags.
    class BiLingualIdValuePair(
            @Expose
            @SerializedName("id")
            var id: String? = "",
            @Expose
            @SerializedName("value")
            var value: String? = "",
            @Expose
            @SerializedName("value_ar")
            var arabicValue: String? = "") : Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        /**
         * Same rule as ValueLang.getValue: locale "en" returns value, and any other locale returns
         * arabicValue, even if that is null or empty.
         */
        fun getValue(translationsHelper: TranslationsHelper): String? {
            return if (translationsHelper.locale == "en") value else arabicValue
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(value)
            parcel.writeString(arabicValue)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BiLingualIdValuePair> {
            override fun createFromParcel(parcel: Parcel): BiLingualIdValuePair {
                return BiLingualIdValuePair(parcel)
            }

            override fun newArray(size: Int): Array<BiLingualIdValuePair?> {
                return arrayOfNulls(size)
            }
        }
    }

    // An image entry keyed by "link" and "image_path" in JSON. It is parcelled as three strings in
    // the order id, link, path.
    class EditImage(
            @Expose
            @SerializedName("id")
            var id: String? = "",
            @Expose
            @SerializedName("link")
            var link: String? = "",
            @Expose
            @SerializedName("image_path")
            var path: String? = ""): Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(link)
            parcel.writeString(path)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<EditImage> {
            override fun createFromParcel(parcel: Parcel): EditImage {
                return EditImage(parcel)
            }

            override fun newArray(size: Int): Array<EditImage?> {
                return arrayOfNulls(size)
            }
        }

    }

    // The write order here is the contract the Parcel constructor reads back. Ints, lists,
    // strings, parcelables and the final value must keep their exact positions.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // writeList writes each element with writeValue, which handles the Parcelable Image
        // entries. The matching readList refills the list built in the constructor.
        parcel.writeList(images)
        parcel.writeString(price)
        parcel.writeString(phone)
        parcel.writeString(title)
        // writeParcelable records the object's class name before its contents, and a null object
        // is written as a marker that readParcelable returns as null. Each nested parcelable
        // therefore needs its own class loader on the read side.
        parcel.writeParcelable(make, flags)
        parcel.writeParcelable(model, flags)
        parcel.writeString(cylinders)
        parcel.writeList(tags)
        parcel.writeString(year)
        parcel.writeString(mileage)
        parcel.writeString(doors)
        parcel.writeString(location)
        parcel.writeParcelable(locationLan, flags)
        parcel.writeParcelable(type, flags)
        parcel.writeString(transmission)
        parcel.writeParcelable(transmissionLan, flags)
        parcel.writeString(fuel)
        parcel.writeParcelable(fuelLan, flags)
        parcel.writeParcelable(subAdminUser, flags)
        // featured, showroomId and viewsCount are non-null Ints, so plain writeInt and readInt
        // pairs are enough for them.
        parcel.writeInt(featured)
        parcel.writeString(displayStatus)
        parcel.writeString(status)
        parcel.writeParcelable(color, flags)
        parcel.writeString(description)
        parcel.writeString(createdAt)
        parcel.writeString(showroomName)
        parcel.writeString(showroomNameArabic)
        parcel.writeString(callLogId)
        parcel.writeString(callLogCreatedAt)
        parcel.writeString(showroomUuid)
        parcel.writeString(shareUrl)
        parcel.writeString(inActiveSince)
        parcel.writeInt(showroomId)
        parcel.writeInt(viewsCount)
        parcel.writeString(remarks)
        // sold is a nullable Boolean, so writeValue is used to carry null as well as true or
        // false. The constructor casts the result of readValue back with as?.
        parcel.writeValue(sold)
    }

    // Returns 0 because none of these classes write file descriptors into the Parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Android requires a static CREATOR to rebuild a Listing from a Parcel. createFromParcel
    // delegates to the positional constructor, and newArray returns an array of nulls.
    companion object CREATOR : Parcelable.Creator<Listing> {
        override fun createFromParcel(parcel: Parcel): Listing {
            return Listing(parcel)
        }

        override fun newArray(size: Int): Array<Listing?> {
            return arrayOfNulls(size)
        }
    }
}
