package ae.lanlafen.mobileapp.jobs.dealer

import ae.lanlafen.mobileapp.AppTest
import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.ui.DealerHomeActivity
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import java.io.File

/** What the dealer screen tests share: the stand-in's state, WorkManager, pickers and list rows. */
abstract class DealerTest : AppTest() {
    val state get() = (server.dispatcher as Backend).state

    /** WorkManager as its test set-up makes it: an in-memory store and work run on the calling thread. */
    @Before
    fun synchronousWorkManager() {
        val config = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Logs in and opens the dealer home, as the login screen does for a dealer or team member. */
    fun home(email: String, password: String): DealerHomeActivity {
        logIn(email, password)
        // The texts and the car settings, as the first start stores them.
        TranslationsHelper.getInstance(app).storeTranslations(Gson().toJson(state.translations))
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("carSettingsPersistenceKey", Gson().toJson(state.settings)).apply()
        return Robolectric.buildActivity(DealerHomeActivity::class.java).setup().get()
    }

    /** Every row of [rv] (laid out tall enough to hold them all), as [bind] reads it. */
    fun <T> rows(rv: RecyclerView, bind: (View) -> T?): List<T> {
        rv.scrollToPosition(0)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 100_000)
        return (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView?.let(bind) }
    }

    /** The row of [rv] whose [id] view reads [text]. */
    fun row(rv: RecyclerView, id: Int, text: String): View =
        rows(rv) { v -> v.takeIf { it.findViewById<TextView>(id)?.text?.toString() == text } }.first()

    /** The listing ids the dealer home shows, in order. */
    fun ids(home: Activity) = rows(home.findViewById(R.id.listingsRv)) {
        it.findViewById<TextView>(R.id.inventryID)?.text?.toString()?.removePrefix("ID: ")
    }

    /** Files the picker hands back: copies of the stand-in's sample pictures in the app's cache. */
    fun pictures(count: Int, name: String = "pic") = ArrayList((1..count).map { i ->
        File(app.cacheDir, "$name$i.png").apply { writeBytes(DealerTest::class.java.getResourceAsStream("/backend/car${i % 3 + 1}.png")!!.readBytes()) }.path
    })

    /** Answers the file picker [from] opened with [paths] (photos, or documents with [docs]). */
    fun pick(from: Activity, paths: ArrayList<String>, docs: Boolean = false) {
        val started = shadowOf(from).nextStartedActivityForResult
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(if (docs) "SELECTED_DOCS" else "SELECTED_PHOTOS", paths))
        idle()
    }

    /** Taps [text] in the options dialog (OptionsFragment) now open on [activity], then done. */
    fun choose(activity: AppCompatActivity, text: String) {
        idle()
        val dialog = (activity.supportFragmentManager.fragments.last() as DialogFragment).requireDialog().window!!.decorView
        row(dialog.findViewById(R.id.optionsRv), R.id.optionTv, text).performClick()
        dialog.findViewById<Button>(R.id.doneBtn).performClick()
        idle()
    }
}
