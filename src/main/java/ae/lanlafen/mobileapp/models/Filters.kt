/*
 * Describes the filter options a server sends, parsed by Gson through the @SerializedName keys,
 * and lets them travel between Android components as Parcelables. Filters holds lists of plain
 * ints, id-value pairs, makes and locations. Make, Location and IdValuePair each nest a ValueLang
 * with an English and an Arabic label, and Make also nests its models as id-value pairs. Each
 * class writes its fields in a fixed order in writeToParcel, and its parcel constructor reads them
 * back in that same order, so the two must change together.
 */
package ae.lanlafen.mobileapp.models

import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor that Gson can use. Keys
 * missing from the JSON keep their empty lists, while an explicit JSON null still sets a field to
 * null.
 */
class Filters(
        @Expose
        @SerializedName("cylinder")
        var cylinder: ArrayList<Int> = ArrayList(),

        @Expose
        @SerializedName("transmission_lan")
        var transmission: ArrayList<IdValuePair> = ArrayList(),

        @Expose
        @SerializedName("fuel_lan")
        var fuel: ArrayList<IdValuePair> = ArrayList(),

        @Expose
        @SerializedName("doors")
        var doors: ArrayList<Int?> = ArrayList(),

        @Expose
        @SerializedName("type")
        var type: ArrayList<IdValuePair> = ArrayList(),

        @Expose
        @SerializedName("make")
        var make: ArrayList<Make> = ArrayList(),

        @Expose
        @SerializedName("color")
        var color: ArrayList<IdValuePair> = ArrayList(),
        @Expose
        @SerializedName("tag")
        var tag: ArrayList<IdValuePair> = ArrayList(),

        @Expose
        @SerializedName("location")
        var locations: ArrayList<Location>? = ArrayList()
) : Parcelable {
    /**
     * Android finds this object through the static CREATOR field when it rebuilds Filters
     * instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Filters> {
        override fun createFromParcel(parcel: Parcel): Filters {
            return Filters(parcel)
        }

        /**
         * Gives an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<Filters?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the nine lists in exactly the order writeToParcel wrote them, and the class loaders
     * let the parcel find each nested element's CREATOR. A locations list written as null comes
     * back as an empty list, not null.
     */
    constructor(parcel: Parcel) : this(
            ArrayList<Int>().apply { parcel.readList(this, Int::class.java.classLoader) },
            ArrayList<IdValuePair>().apply { parcel.readList(this, IdValuePair::class.java.classLoader) },
            ArrayList<IdValuePair>().apply { parcel.readList(this, IdValuePair::class.java.classLoader) },
            ArrayList<Int?>().apply { parcel.readList(this, Int::class.java.classLoader) },
            ArrayList<IdValuePair>().apply { parcel.readList(this, IdValuePair::class.java.classLoader) },
            ArrayList<Make>().apply { parcel.readList(this, Make::class.java.classLoader) },
            ArrayList<IdValuePair>().apply { parcel.readList(this, IdValuePair::class.java.classLoader) },
            ArrayList<IdValuePair>().apply { parcel.readList(this, IdValuePair::class.java.classLoader) },
            ArrayList<Location>().apply { parcel.readList(this, Location::class.java.classLoader) }
    ) {
    }

    /**
     * List elements go through Parcel.writeValue, so the Int entries are stored as boxed integers
     * and the nested objects as Parcelables tagged with their class name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(cylinder)
        parcel.writeList(transmission)
        parcel.writeList(fuel)
        parcel.writeList(doors)
        parcel.writeList(type)
        parcel.writeList(make)
        parcel.writeList(color)
        parcel.writeList(tag)
        parcel.writeList(locations)
    }

    /**
     * Zero means no file descriptors are held in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * A car make with its two-language label, its logo string and the models offered under it.
     */
    class Make(
            @Expose
            @SerializedName("id")
            var id: String? = "",

            @Expose
            @SerializedName("value")
            var value: String? = "",

            @Expose
            @SerializedName("value_lan")
            var valueLang: ValueLang? = ValueLang(),

            @Expose
            @SerializedName("logo")
            var logo: String? = "",

            @Expose
            @SerializedName("models")
            var models: ArrayList<IdValuePair>? = ArrayList()
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Make> {
            override fun createFromParcel(parcel: Parcel): Make {
                return Make(parcel)
            }

            override fun newArray(size: Int): Array<Make?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the fields back in the order writeToParcel uses: id, value, label, logo, then the
         * models list. The strings and the label come back null if they were written null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(ValueLang::class.java.classLoader),
                parcel.readString(),
                ArrayList<IdValuePair>().apply { parcel.readList(this, IdValuePair::class.java.classLoader) }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(value)
            parcel.writeParcelable(valueLang, flags)
            parcel.writeString(logo)
            parcel.writeList(models)
        }

        override fun describeContents(): Int {
            return 0
        }

    }


    /**
     * A place option carrying a key and its latitude and longitude, kept as strings as received.
     */
    class Location(
            @Expose
            @SerializedName("id")
            var id: String? = "",

            @Expose
            @SerializedName("value")
            var value: String? = "",

            @Expose
            @SerializedName("value_lan")
            var valueLan: ValueLang? = ValueLang(),

            @Expose
            @SerializedName("key")
            var key: String? = "",

            @Expose
            @SerializedName("latitude")
            var latitude: String? = "",

            @Expose
            @SerializedName("longitude")
            var longitude: String? = ""
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Location> {
            override fun createFromParcel(parcel: Parcel): Location {
                return Location(parcel)
            }

            override fun newArray(size: Int): Array<Location?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Mirrors writeToParcel: id and value, then the parcelable label, then key, latitude and
         * longitude. The trailing fields are all strings, so a mismatch in order would not fail
         * but would swap their values.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(ValueLang::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(value)
            parcel.writeParcelable(valueLan, flags)
            parcel.writeString(key)
            parcel.writeString(latitude)
            parcel.writeString(longitude)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * A label in two languages, keyed "en" and "ar" in the JSON.
     */
    class ValueLang(
            @Expose
            @SerializedName("en")
            var en: String? = "",
            @Expose
            @SerializedName("ar")
            var ar: String? = ""
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<ValueLang> {
            override fun createFromParcel(parcel: Parcel): ValueLang {
                return ValueLang(parcel)
            }

            override fun newArray(size: Int): Array<ValueLang?> {
                return arrayOfNulls(size)
            }
        }

        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString()
        ) {
        }

        /**
         * Picks the English text only when the helper's locale is exactly "en". Any other locale,
         * for example "ar" or "fr", gets the Arabic text, and either result may be null.
         */
        fun getValue(helper: TranslationsHelper): String? {
            return if (helper.locale == "en") en else ar
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(en)
            parcel.writeString(ar)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * A generic option with an id, a raw value and its two-language label; it is the element type
     * passed back through option-selection callbacks.
     */
    class IdValuePair(
            @Expose
            @SerializedName("id")
            var id: String? = "",

            @Expose
            @SerializedName("value")
            var value: String? = "",

            @Expose
            @SerializedName("value_lan")
            var valueLang: ValueLang? = ValueLang()
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<IdValuePair> {
            override fun createFromParcel(parcel: Parcel): IdValuePair {
                return IdValuePair(parcel)
            }

            override fun newArray(size: Int): Array<IdValuePair?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads id, value, then the label. readParcelable needs ValueLang's class loader to find
         * its CREATOR, and it returns null if a null label was written.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(ValueLang::class.java.classLoader)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(value)
            parcel.writeParcelable(valueLang, flags)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
