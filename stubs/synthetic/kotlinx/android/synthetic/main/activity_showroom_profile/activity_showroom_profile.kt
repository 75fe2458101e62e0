// Stands in for the kotlinx.android.synthetic accessors (Kotlin Android Extensions) of layout
// activity_showroom_profile: each property looks its view up by id on an activity showing that layout.
package kotlinx.android.synthetic.main.activity_showroom_profile

import ae.lanlafen.mobileapp.R
import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Finds this layout's views by id on the current activity each time a property is read, with no
 * per-activity view cache such as the Kotlin Android Extensions plugin keeps.
 */
val Activity.aboutEt: EditText get() = findViewById(R.id.aboutEt)
val Activity.arabicNameEt: EditText get() = findViewById(R.id.arabicNameEt)
val Activity.backContainer: LinearLayout get() = findViewById(R.id.backContainer)
val Activity.doneBtn: TextView get() = findViewById(R.id.doneBtn)
val Activity.labelAbout: TextView get() = findViewById(R.id.labelAbout)
val Activity.labelBack: TextView get() = findViewById(R.id.labelBack)
val Activity.labelLocation: TextView get() = findViewById(R.id.labelLocation)
val Activity.labelName: TextView get() = findViewById(R.id.labelName)
val Activity.labelShowroomNumber: TextView get() = findViewById(R.id.labelShowroomNumber)
val Activity.labelTiming: TextView get() = findViewById(R.id.labelTiming)
val Activity.loadingView: LinearLayout get() = findViewById(R.id.loadingView)
val Activity.locationContainer: ConstraintLayout get() = findViewById(R.id.locationContainer)
val Activity.locationTv: TextView get() = findViewById(R.id.locationTv)
val Activity.nameEt: EditText get() = findViewById(R.id.nameEt)
val Activity.showroomNumberEt: EditText get() = findViewById(R.id.showroomNumberEt)
val Activity.timingEt: EditText get() = findViewById(R.id.timingEt)
val Activity.titleTv: TextView get() = findViewById(R.id.titleTv)
