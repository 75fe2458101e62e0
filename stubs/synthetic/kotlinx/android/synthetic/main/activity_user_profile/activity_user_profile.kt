// Stands in for the kotlinx.android.synthetic accessors (Kotlin Android Extensions) of layout
// activity_user_profile: each property looks its view up by id on an activity showing that layout.
package kotlinx.android.synthetic.main.activity_user_profile

import ae.lanlafen.mobileapp.R
import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Looks up this layout's views by id on an activity with a fresh findViewById call per read,
 * unlike the Kotlin Android Extensions plugin, which caches them per activity.
 */
val Activity.backContainer: LinearLayout get() = findViewById(R.id.backContainer)
val Activity.changePasswordContainer: LinearLayout get() = findViewById(R.id.changePasswordContainer)
val Activity.doneBtn: TextView get() = findViewById(R.id.doneBtn)
val Activity.dpIv: CircleImageView get() = findViewById(R.id.dpIv)
val Activity.editImageBtn: TextView get() = findViewById(R.id.editImageBtn)
val Activity.emailEt: EditText get() = findViewById(R.id.emailEt)
val Activity.labelBack: TextView get() = findViewById(R.id.labelBack)
val Activity.labelChangePassword: TextView get() = findViewById(R.id.labelChangePassword)
val Activity.labelEmail: TextView get() = findViewById(R.id.labelEmail)
val Activity.labelLoading: TextView get() = findViewById(R.id.labelLoading)
val Activity.labelLogout: TextView get() = findViewById(R.id.labelLogout)
val Activity.labelMobileNo: TextView get() = findViewById(R.id.labelMobileNo)
val Activity.labelName: TextView get() = findViewById(R.id.labelName)
val Activity.loadingView: LinearLayout get() = findViewById(R.id.loadingView)
val Activity.logoutContainer: LinearLayout get() = findViewById(R.id.logoutContainer)
val Activity.mobileNoEt: EditText get() = findViewById(R.id.mobileNoEt)
val Activity.nameEt: EditText get() = findViewById(R.id.nameEt)
val Activity.titleTv: TextView get() = findViewById(R.id.titleTv)
