/*
 * Holds one showroom record, filled by Gson from the server's JSON under the @SerializedName keys
 * and passed between screens as a Parcelable. writeToParcel writes the eleven string fields one
 * after another. The Parcel constructor reads them back in that same sequence and hands them to
 * the primary constructor. The platform rebuilds a Dealer from a Parcel through CREATOR, and it
 * uses newArray when it unparcels an array of them.
 */
package ae.lanlafen.mobileapp.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A dealer's showroom as the dealers list and the account requests send it. Every parameter has a
 * default, so Dealer() is also the empty placeholder row. The Parcel order is the constructor
 * order, on both sides.
 */
class Dealer(
        @Expose
        @SerializedName("id")
        var id: String? = "",
        @Expose
        @SerializedName("showroom_uuid")
        var showroomUuid: String? = "",
        @Expose
        @SerializedName("showroom_name_eng")
        var showroomNameEng: String? = "",
        @Expose
        @SerializedName("showroom_name_arb")
        var showroomNameArb: String? = "",
        @Expose
        @SerializedName("name")
        var name: String? = "",
        @Expose
        @SerializedName("showroom_number")
        var showroomNumber: String? = "",
        @Expose
        @SerializedName("location")
        var location: String? = "",
        @Expose
        @SerializedName("email")
        var email: String? = "",
        @Expose
        @SerializedName("phone")
        var phone: String? = "",
        @Expose
        @SerializedName("contract")
        var contract: String? = "",
        @Expose
        @SerializedName("expiry_date")
        var contractExpiryDate: String? = ""
) : Parcelable {

    /**
     * Each readString takes the next string written, so adding, removing or moving a field here
     * without the same change in writeToParcel shifts values into the wrong properties; a null
     * written comes back as null, not as the "" default.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * Every property is nullable, and writeString records a null as null, so a Dealer whose server
     * JSON lacked keys parcels and unparcels without error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(showroomUuid)
        parcel.writeString(showroomNameEng)
        parcel.writeString(showroomNameArb)
        parcel.writeString(name)
        parcel.writeString(showroomNumber)
        parcel.writeString(location)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(contract)
        parcel.writeString(contractExpiryDate)
    }

    /**
     * Zero because the contents hold no file descriptors, only strings.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires when a Dealer is read from a Bundle or Intent.
     */
    companion object CREATOR : Parcelable.Creator<Dealer> {
        override fun createFromParcel(parcel: Parcel): Dealer {
            return Dealer(parcel)
        }

        /**
         * The slots start as null and are filled one by one as the elements are read.
         */
        override fun newArray(size: Int): Array<Dealer?> {
            return arrayOfNulls(size)
        }
    }
}
