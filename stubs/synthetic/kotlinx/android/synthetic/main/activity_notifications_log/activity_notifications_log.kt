// Stands in for the kotlinx.android.synthetic accessors (Kotlin Android Extensions) of layout
// activity_notifications_log: each property looks its view up by id on an activity showing that layout.
package kotlinx.android.synthetic.main.activity_notifications_log

import ae.lanlafen.mobileapp.R
import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

val Activity.backContainer: LinearLayout get() = findViewById(R.id.backContainer)
val Activity.clearSearchBtn: ImageView get() = findViewById(R.id.clearSearchBtn)
val Activity.doneBtn: TextView get() = findViewById(R.id.doneBtn)
val Activity.filterBtn: ImageView get() = findViewById(R.id.filterBtn)
val Activity.labelBack: TextView get() = findViewById(R.id.labelBack)
val Activity.loadingView: LinearLayout get() = findViewById(R.id.loadingView)
val Activity.notificationsRv: RecyclerView get() = findViewById(R.id.notificationsRv)
val Activity.refreshLayout: SwipeRefreshLayout get() = findViewById(R.id.refreshLayout)
val Activity.searchEt: EditText get() = findViewById(R.id.searchEt)
val Activity.sortBtn: ImageView get() = findViewById(R.id.sortBtn)
val Activity.titleTv: TextView get() = findViewById(R.id.titleTv)
