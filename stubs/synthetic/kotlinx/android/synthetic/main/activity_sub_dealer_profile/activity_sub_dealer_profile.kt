// Stands in for the kotlinx.android.synthetic accessors (Kotlin Android Extensions) of layout
// activity_sub_dealer_profile: each property looks its view up by id on an activity showing that layout.
package kotlinx.android.synthetic.main.activity_sub_dealer_profile

import ae.lanlafen.mobileapp.R
import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Reads each view of this layout from the activity through findViewById on every access; the
 * Kotlin Android Extensions plugin instead stores found views in a per-activity cache.
 */
val Activity.activityLogContainer: ConstraintLayout get() = findViewById(R.id.activityLogContainer)
val Activity.backContainer: LinearLayout get() = findViewById(R.id.backContainer)
val Activity.deleteBtn: TextView get() = findViewById(R.id.deleteBtn)
val Activity.doneBtn: TextView get() = findViewById(R.id.doneBtn)
val Activity.emailEt: EditText get() = findViewById(R.id.emailEt)
val Activity.labelActivityLog: TextView get() = findViewById(R.id.labelActivityLog)
val Activity.labelBack: TextView get() = findViewById(R.id.labelBack)
val Activity.labelDetails: TextView get() = findViewById(R.id.labelDetails)
val Activity.labelEmail: TextView get() = findViewById(R.id.labelEmail)
val Activity.labelMobileNo: TextView get() = findViewById(R.id.labelMobileNo)
val Activity.labelName: TextView get() = findViewById(R.id.labelName)
val Activity.loadingView: LinearLayout get() = findViewById(R.id.loadingView)
val Activity.mobileNoEt: EditText get() = findViewById(R.id.mobileNoEt)
val Activity.nameEt: EditText get() = findViewById(R.id.nameEt)
val Activity.saveBtn: TextView get() = findViewById(R.id.saveBtn)
val Activity.titleTv: TextView get() = findViewById(R.id.titleTv)
