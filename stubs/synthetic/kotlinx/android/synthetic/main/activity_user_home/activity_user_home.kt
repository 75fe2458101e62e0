// Stands in for the kotlinx.android.synthetic accessors (Kotlin Android Extensions) of layout
// activity_user_home: each property looks its view up by id on an activity showing that layout.
package kotlinx.android.synthetic.main.activity_user_home

import ae.lanlafen.mobileapp.R
import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import de.hdodenhof.circleimageview.CircleImageView

val Activity.backContainer: LinearLayout get() = findViewById(R.id.backContainer)
val Activity.drawer: ScrollView get() = findViewById(R.id.drawer)
val Activity.drawerBtn: ImageView get() = findViewById(R.id.drawerBtn)
val Activity.drawerLayout: DrawerLayout get() = findViewById(R.id.drawerLayout)
val Activity.labelBack: TextView get() = findViewById(R.id.labelBack)
val Activity.signInTv: TextView get() = findViewById(R.id.signInTv)
val Activity.titleTv: TextView get() = findViewById(R.id.titleTv)
val Activity.userDpIv: CircleImageView get() = findViewById(R.id.userDpIv)
val Activity.userNameTv: TextView get() = findViewById(R.id.userNameTv)
