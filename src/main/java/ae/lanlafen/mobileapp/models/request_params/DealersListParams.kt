/*
 * Bundles dealer-list filters for two uses: Gson serialization and passing between Android
 * components as a Parcelable. The filters are a location list, showroom, dealer name, a nested
 * sort and a nested from/to offers pair. The outer class and its nested Sort and Offer each write
 * their fields to a Parcel and rebuild them in the same order through a Parcel constructor.
 */
package ae.lanlafen.mobileapp.models.request_params

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DealersListParams(

    @field:SerializedName("secret_key")
    @field:Expose
    var secretKey: String? = "YOUR_SECRET_KEY",

    @field:SerializedName("location")
    @field:Expose
    var location: ArrayList<String>? = ArrayList(),

    @field:SerializedName("showroom")
    @field:Expose
    var showroom: String? = "",

    @field:SerializedName("dealer_name")
    @field:Expose
    var dealerName: String? = "",

    @field:SerializedName("sort")
    @field:Expose
    var sort: Sort? = Sort(),

    @field:SerializedName("offers")
    @field:Expose
    var offers: Offer? = Offer()
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, and moving one read shifts
     * every later one. The location list is read into a fresh ArrayList, so the rebuilt property
     * is never null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        ArrayList<String>().apply {
            parcel.readList(this, String::class.java.classLoader)
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<Sort>(Sort::class.java.classLoader),
        parcel.readParcelable<Offer>(Offer::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(secretKey)
        parcel.writeList(location as List<String>)
        parcel.writeString(showroom)
        parcel.writeString(dealerName)
        // writeParcelable records the class name before the fields, and readParcelable resolves
        // that name with the Sort class loader. A null sort is written as a null marker and comes
        // back as null.
        parcel.writeParcelable(sort, flags)
        parcel.writeParcelable(offers, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Serializes as the JSON object sort with the single key alphabet_sorting.
     */
    class Sort(
        @field:SerializedName("alphabet_sorting")
        @field:Expose
        var alphabetSorting: String? = ""
    ) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(alphabetSorting)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android looks up a Parcelable's factory through a static field named CREATOR, and a
         * companion object with that name provides it.
         */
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
     * from and to are parceled in that order, and the constructor above reads them back in the
     * same order.
     */
    class Offer(
        @field:SerializedName("from")
        @field:Expose
        var from: String? = "",
        @field:SerializedName("to")
        @field:Expose
        var to: String? = ""
    ) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(from)
            parcel.writeString(to)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Offer> {
            override fun createFromParcel(parcel: Parcel): Offer {
                return Offer(parcel)
            }

            /**
             * Returns an array of the requested length filled with nulls, for example three nulls
             * for size 3.
             */
            override fun newArray(size: Int): Array<Offer?> {
                return arrayOfNulls(size)
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<DealersListParams> {
        override fun createFromParcel(parcel: Parcel): DealersListParams {
            return DealersListParams(parcel)
        }

        override fun newArray(size: Int): Array<DealersListParams?> {
            return arrayOfNulls(size)
        }
    }

}
