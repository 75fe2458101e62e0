/*
 * Checks that the avatar options dialog reports to its host only after an option is tapped and
 * Done is pressed. A minimal AppCompat host implements OptionSelectListener and records each
 * report as the request code paired with the chosen option ids. open shows the dialog through
 * showAvatarOptions and returns its window's root view, so the test can click rows and buttons.
 */
package ae.lanlafen.mobileapp.fragments

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.showAvatarOptions
import ae.lanlafen.mobileapp.interfaces.OptionSelectListener
import ae.lanlafen.mobileapp.models.Filters
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OptionsFragmentTest {
    class Host : AppCompatActivity(), OptionSelectListener {
        val reported = arrayListOf<Pair<Int, List<String?>>>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompat needs a Theme.AppCompat theme set before super.onCreate.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }

        override fun onOptionSelected(requestCode: Int, options: ArrayList<Filters.IdValuePair>) {
            reported.add(requestCode to options.map { it.id })
        }
    }

    private fun open(host: Host): View {
        host.showAvatarOptions(TranslationsHelper.getInstance(host), 7)
        // Idling lets the fragment transaction commit, so the dialog exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        return (host.supportFragmentManager.fragments.last() as DialogFragment).requireDialog().window!!.decorView
    }

    @Test
    fun reportsTheTappedOptionToItsHost() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // Done before any choice reports nothing.
        open(host).findViewById<Button>(R.id.doneBtn).performClick()
        assertEquals(0, host.reported.size)

        val dialog = open(host)
        // Row 1 is the second option, and the assert shows its id is delete; 7 is the request code
        // open passed.
        dialog.findViewById<RecyclerView>(R.id.optionsRv).getChildAt(1).performClick()
        dialog.findViewById<Button>(R.id.doneBtn).performClick()
        assertEquals(listOf(7 to listOf("delete")), host.reported)
    }
}
