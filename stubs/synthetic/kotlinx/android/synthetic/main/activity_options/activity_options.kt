// Stands in for the kotlinx.android.synthetic accessors (Kotlin Android Extensions) of layout
// activity_options: each property looks its view up by id on an activity showing that layout.
package kotlinx.android.synthetic.main.activity_options

import ae.lanlafen.mobileapp.R
import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

val Activity.anyCheckIv: ImageView get() = findViewById(R.id.anyCheckIv)
val Activity.backContainer: LinearLayout get() = findViewById(R.id.backContainer)
val Activity.doneBtn: TextView get() = findViewById(R.id.doneBtn)
val Activity.labelAny: TextView get() = findViewById(R.id.labelAny)
val Activity.labelBack: TextView get() = findViewById(R.id.labelBack)
val Activity.labelOptions: TextView get() = findViewById(R.id.labelOptions)
val Activity.optionsRv: RecyclerView get() = findViewById(R.id.optionsRv)
val Activity.selectAllBtn: ConstraintLayout get() = findViewById(R.id.selectAllBtn)
val Activity.titleTv: TextView get() = findViewById(R.id.titleTv)
