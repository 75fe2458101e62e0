package ae.lanlafen.mobileapp.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An account as the server sends it, and the row of the `User` table that holds the session.
 * localId is the table's own key, so the same server user can be inserted again after logout()
 * cleared isLoggedIn on the old row. A parsed user is logged in by default, which makes the object
 * the app inserts the session getLoggedInUser() finds. Every parameter has a default, so Gson uses
 * the no-arg constructor and keeps the defaults for keys it does not get.
 */
@Entity
class User(
        @PrimaryKey(autoGenerate = true)
        var localId: Int = 0,
        @Expose
        @SerializedName("id")
        var id: String = "",
        @Expose
        @SerializedName("user_id")
        var userId: String? = null,
        @Expose
        @SerializedName("name")
        var name: String? = null,
        @Expose
        @SerializedName("email")
        var email: String? = null,
        @Expose
        @SerializedName("phone")
        var phone: String? = null,
        @Expose
        @SerializedName("avatar")
        var avatar: String? = null,
        @Expose
        @SerializedName("token")
        var token: String? = null,
        @Expose
        @SerializedName("roles")
        var roles: ArrayList<String> = arrayListOf(),
        @Expose
        @SerializedName("email_verified_at")
        var emailVerifiedAt: String? = null,
        @Expose
        @SerializedName("is_social_login")
        var isSocialLogin: Boolean? = null,
        @Expose
        @SerializedName("are_notifications_enabled")
        var areNotificationsEnabled: Boolean? = null,
        @Expose
        @SerializedName("showroom_uuid")
        var showroomUuid: String? = null,
        var isLoggedIn: Boolean = true
) : Parcelable {

    // The reads follow the order of writeToParcel below.
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            arrayListOf<String>().apply { parcel.readStringList(this) },
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(localId)
        parcel.writeString(id)
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(avatar)
        parcel.writeString(token)
        parcel.writeStringList(roles)
        parcel.writeString(emailVerifiedAt)
        parcel.writeValue(isSocialLogin)
        parcel.writeValue(areNotificationsEnabled)
        parcel.writeString(showroomUuid)
        parcel.writeInt(if (isLoggedIn) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
