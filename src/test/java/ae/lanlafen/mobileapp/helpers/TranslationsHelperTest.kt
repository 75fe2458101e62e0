/*
 * Exercises TranslationsHelper over a stored JSON table keyed by locale. A chosen three-letter
 * language is saved as a two-letter locale. Keys missing from that table fall back to the en
 * table, and with nothing stored a lookup returns the key itself.
 */
package ae.lanlafen.mobileapp.helpers

import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TranslationsHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun translatesInTheChosenLanguage() {
        val helper = TranslationsHelper.getInstance(context)
        helper.storeTranslations("""{"en": {"back": "Back", "ok": "OK"}, "ar": {"back": "رجوع"}}""")
        // A failed download keeps what was stored before.
        helper.storeTranslations(null)
        assertEquals("Back", helper.getTranslation("back"))

        // arb is written to preferences as the ar locale, while language keeps the three-letter
        // code.
        helper.setLanguage("arb")
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(context).getString("localeKey", null))
        assertEquals("arb", helper.language)
        assertEquals("رجوع", helper.getTranslation("back"))
        assertEquals("Back", helper.getTranslation("back", "en"))
        // ok exists only in the en table, so it is found there although the language is arb.
        assertEquals("OK", helper.getTranslation("ok"))
    }

    @Test
    fun answersWithTheKeyWhenNothingIsStored() {
        val helper = TranslationsHelper.getInstance(context)
        assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("localeKey", null))
        // With no localeKey saved, locale reads as en.
        assertEquals("en", helper.locale)
        assertEquals("add_new", helper.getTranslation("add_new"))
        assertEquals("add_new", helper.getTranslation("add_new", "ar"))
    }
}
