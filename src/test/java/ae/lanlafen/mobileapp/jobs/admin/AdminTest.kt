package ae.lanlafen.mobileapp.jobs.admin

import ae.lanlafen.mobileapp.AppTest
import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.fragments.OptionsFragment
import ae.lanlafen.mobileapp.ui.AdminHomeActivity
import ae.lanlafen.mobileapp.ui.SplashActivity
import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

/** What the admin's screen tests share: the admin's start, child screens for a result, list rows. */
abstract class AdminTest : AppTest() {
    val backend get() = server.dispatcher as Backend

    /** Logs the admin in and starts the app, which opens the admin home. */
    fun openAdminHome(): AdminHomeActivity {
        logIn("admin@example.com", "admin123")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return follow(splash, AdminHomeActivity::class.java)
    }

    inline fun <reified F : Fragment> AdminHomeActivity.page(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().first()

    /** The row views the list shows at [position], after laying it out. */
    fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The texts of view [id] in every row of the list. */
    fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /** Picks option [index] in the options sheet [host] shows, and taps Done. */
    fun chooseOption(host: AppCompatActivity, index: Int) {
        waitFor("options") { host.supportFragmentManager.fragments.any { it is OptionsFragment } }
        val sheet = (host.supportFragmentManager.fragments.last { it is OptionsFragment } as DialogFragment).requireDialog().window!!.decorView
        sheet.findViewById<RecyclerView>(R.id.optionsRv).row(index).performClick()
        sheet.findViewById<Button>(R.id.doneBtn).performClick()
    }
}
