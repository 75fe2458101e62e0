/*
 * Holds notification filters: receivers, a search text, date_from and date_to values, and a sort.
 * Gson serializes them, and Android parcels them between components. The Parcel constructor reads
 * receiver, search, dateFrom, dateTo and sort back in the order writeToParcel writes them. The
 * nested Sort parcels its single posted string the same way.
 */
package ae.lanlafen.mobileapp.models.request_params

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * receiver has a non-null type and starts as an empty list, so writeList always receives a list.
 */
class GetAdminNotificationsParams(

    @field:SerializedName("receiver")
    @field:Expose
    var receiver: ArrayList<String> = ArrayList<String>(),

    @field:SerializedName("search")
    @field:Expose
    var search: String? = "",

    @field:SerializedName("date_from")
    @field:Expose
    var dateFrom: String? = "",

    @field:SerializedName("date_to")
    @field:Expose
    var dateTo: String? = "",

    @field:SerializedName("sort")
    @field:Expose
    var sort: Sort? = Sort()
) : Parcelable {

    constructor(parcel: Parcel) : this(
        ArrayList<String>().apply {
            parcel.readList(this, String::class.java.classLoader)
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<Sort>(Sort::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(receiver)
        parcel.writeString(search)
        parcel.writeString(dateFrom)
        parcel.writeString(dateTo)
        parcel.writeParcelable(sort, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * This Sort is a separate class from DealersListParams.Sort. By default it serializes as
     * posted set to desc.
     */
    class Sort(
        @field:SerializedName("posted")
        @field:Expose
        var posted: String? = "desc"
    ) : Parcelable {

        constructor(parcel: Parcel) : this(parcel.readString())

        companion object CREATOR : Parcelable.Creator<Sort> {
            override fun createFromParcel(parcel: Parcel): Sort {
                return Sort(parcel)
            }

            override fun newArray(size: Int): Array<Sort?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(posted)
        }

        override fun describeContents(): Int {
            return 0
        }

    }
    /**
     * Gives Android the static CREATOR field it uses to rebuild this class, and arrays of it, from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<GetAdminNotificationsParams> {
        override fun createFromParcel(parcel: Parcel): GetAdminNotificationsParams {
            return GetAdminNotificationsParams(parcel)
        }

        override fun newArray(size: Int): Array<GetAdminNotificationsParams?> {
            return arrayOfNulls(size)
        }
    }
}
