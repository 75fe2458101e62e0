package ae.lanlafen.mobileapp

import ae.lanlafen.mobileapp.ui.LanguageSelectionActivity
import ae.lanlafen.mobileapp.ui.SplashActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start as a new user meets it, against the backend stand-in; each screen it reaches is
 * written to target/screens. The README's start command runs this.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartUpTest : AppTest() {
    @Test
    fun newUserChoosesEnglishAndSeesListings() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        screenshot(splash, "1-splash")
        val language = follow(splash, LanguageSelectionActivity::class.java)
        screenshot(language, "2-language")
        language.findViewById<Button>(R.id.englishBtn).performClick()
        val home = follow(language, UserHomeActivity::class.java)
        val list = home.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("listings") { (list.adapter?.itemCount ?: 0) > 0 }
        screenshot(home, "3-home")
    }
}
