/*
 * Holds the listing search filters and sort choices that are sent as a JSON request body, with
 * each property carrying its Gson wire key. It can also travel between Android components as a
 * Parcelable. The nested Sort and Make types are Parcelables that the outer parcel code writes and
 * reads partway through its own field sequence, so all three layouts must stay in step. A copy
 * constructor builds one instance from another, and noFilterApplied compares the current values
 * with the defaults to tell whether any filter or sort is active.
 */
package ae.lanlafen.mobileapp.models.request_params

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The defaults are the "no filter" state that noFilterApplied checks for: empty strings, empty
 * lists, null flags, an empty Sort and showAll set to "false". status defaults to null and is not
 * part of that check.
 */
class HomeApiParams(
    @SerializedName("search") @Expose var search: String? = "",
    @SerializedName("showroom_uuid") @Expose var showroomId: String? = "",
    @SerializedName("price_from") @Expose var priceFrom: String? = "",
    @SerializedName("price_to") @Expose var priceTo: String? = "",
    @SerializedName("year_from") @Expose var yearFrom: String? = "",
    @SerializedName("year_to") @Expose var yearTo: String? = "",
    @SerializedName("maker") @Expose var maker: ArrayList<Make> = arrayListOf(),
    @SerializedName("car_type") @Expose var carType: ArrayList<Int> = arrayListOf(),
    @SerializedName("tags") @Expose var tags: ArrayList<Int> = arrayListOf(),
    @SerializedName("doors") @Expose var doors: ArrayList<String> = arrayListOf(),
    @SerializedName("isFeatured") @Expose var isFeatured: Boolean? = null,
    @SerializedName("display_status") @Expose var displayStatus: Boolean? = null,
    @SerializedName("sold") @Expose var sold: Boolean? = null,
    @SerializedName("transmission") @Expose var transmission: ArrayList<String> = arrayListOf(),
    @SerializedName("color") @Expose var color: ArrayList<Int> = arrayListOf(),
    @SerializedName("sort") @Expose var sort: Sort? = Sort(),
    @SerializedName("show_all") @Expose var showAll: String? = "false",
    @SerializedName("status") @Expose var status: String? = null
) : Parcelable {

    /**
     * Copies references, not contents. The new instance shares the same ArrayLists and the same
     * Sort object with params, so adding a Make to one instance's maker list also changes the
     * other.
     */
    constructor(params: HomeApiParams) : this() {
        search = params.search
        showroomId = params.showroomId
        color = params.color
        carType = params.carType
        tags = params.tags
        sort = params.sort
        yearFrom = params.yearFrom
        yearTo = params.yearTo
        showAll = params.showAll
        maker = params.maker
        priceFrom = params.priceFrom
        priceTo = params.priceTo
        doors = params.doors
        sold = params.sold
        isFeatured = params.isFeatured
        displayStatus = params.displayStatus
        transmission = params.transmission
        status = params.status
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * moving or adding a write without the matching read shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        search = parcel.readString()
        showroomId = parcel.readString()
        priceFrom = parcel.readString()
        priceTo = parcel.readString()
        yearFrom = parcel.readString()
        yearTo = parcel.readString()
        // readList fills the new list in place, and nested Make entries are rebuilt through
        // Make.CREATOR using the given class loader.
        maker = ArrayList<Make>().apply { parcel.readList(this, Make::class.java.classLoader) }
        carType = ArrayList<Int>().apply { parcel.readList(this, Int::class.java.classLoader) }
        tags = ArrayList<Int>().apply { parcel.readList(this, Int::class.java.classLoader) }
        doors = ArrayList<String>().apply { parcel.readList(this, String::class.java.classLoader) }
        // writeValue and readValue keep a null Boolean as null, so the unset state of these three
        // flags survives the round trip. The as? Boolean cast turns any other result into null.
        isFeatured = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        displayStatus = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        sold = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        transmission = ArrayList<String>().apply { parcel.readList(this, String::class.java.classLoader) }
        color = ArrayList<Int>().apply { parcel.readList(this, Int::class.java.classLoader) }
        // Sort is written as a nested Parcelable and comes back null if it was null when written.
        sort = parcel.readParcelable(Sort::class.java.classLoader)
        showAll = parcel.readString()
        status = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(search)
        parcel.writeString(showroomId)
        parcel.writeString(priceFrom)
        parcel.writeString(priceTo)
        parcel.writeString(yearFrom)
        parcel.writeString(yearTo)
        parcel.writeList(maker)
        parcel.writeList(carType)
        parcel.writeList(tags)
        parcel.writeList(doors)
        parcel.writeValue(isFeatured)
        parcel.writeValue(displayStatus)
        parcel.writeValue(sold)
        parcel.writeList(transmission)
        parcel.writeList(color)
        parcel.writeParcelable(sort, flags)
        parcel.writeString(showAll)
        parcel.writeString(status)
    }

    /**
     * Returns true only when every checked field still holds its default. A null string counts as
     * a filter: with search = null, null?.isEmpty() is null, which is not == true, so the result
     * is false. showAll must equal "false" exactly. Example: a fresh HomeApiParams() returns true,
     * and setting priceFrom = "1000" makes it return false.
     */
    fun noFilterApplied(): Boolean {
        return search?.isEmpty() == true
                && sort?.noSortApplied() == true
                && showroomId?.isEmpty() == true
                && priceFrom?.isEmpty() == true
                && priceTo?.isEmpty() == true
                && yearFrom?.isEmpty() == true
                && yearTo?.isEmpty() == true
                && maker.size == 0
                && carType.size == 0
                && tags.size == 0
                && doors.size == 0
                && transmission.size == 0
                && color.size == 0
                && isFeatured == null
                && displayStatus == null
                && sold == null
                && showAll == "false"
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so that Android finds it as the static field it needs to rebuild a
     * HomeApiParams from a Parcel. newArray returns a null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<HomeApiParams> {
        override fun createFromParcel(parcel: Parcel): HomeApiParams {
            return HomeApiParams(parcel)
        }

        override fun newArray(size: Int): Array<HomeApiParams?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Holds one sort value per field and is sent under the "sort" key. noSortApplied treats an
     * empty string as no sort for that field.
     */
    class Sort(
        @SerializedName("posted") @Expose var posted: String? = "",
        @SerializedName("price") @Expose var price: String? = "",
        @SerializedName("year") @Expose var year: String? = "",
        @SerializedName("mileage") @Expose var mileage: String? = ""
    ) : Parcelable {

        constructor(parcel: Parcel) : this() {
            posted = parcel.readString()
            price = parcel.readString()
            year = parcel.readString()
            mileage = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(posted)
            parcel.writeString(price)
            parcel.writeString(year)
            parcel.writeString(mileage)
        }
        /**
         * True only if all four values are empty strings. A null value makes it false, so
         * noFilterApplied then also reports a filter.
         */
        fun noSortApplied(): Boolean {
            return posted?.isEmpty() == true
                    && price?.isEmpty() == true
                    && year?.isEmpty() == true
                    && mileage?.isEmpty() == true
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Sort> {
            override fun createFromParcel(parcel: Parcel): Sort {
                return Sort(parcel)
            }

            override fun newArray(size: Int): Array<Sort?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One maker filter entry: a make Int plus a list of model Ints, parcelled as an int followed
     * by a list.
     */
    class Make : Parcelable {
        @SerializedName("make") @Expose var make: Int = 0
        @SerializedName("models") @Expose var models: ArrayList<Int> = arrayListOf()

        constructor(make: Int, models: ArrayList<Int>) {
            this.make = make
            this.models = models
        }

        /**
         * Reads make before models to match the order in writeToParcel.
         */
        constructor(parcel: Parcel) {
            make = parcel.readInt()
            models = ArrayList<Int>().apply { parcel.readList(this, Int::class.java.classLoader) }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(make)
            parcel.writeList(models)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Make> {
            override fun createFromParcel(parcel: Parcel): Make {
                return Make(parcel)
            }

            override fun newArray(size: Int): Array<Make?> {
                return arrayOfNulls(size)
            }
        }
    }

}
