package ae.lanlafen.mobileapp

import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.RetrofitClient
import ae.lanlafen.mobileapp.services.auth.AuthServices
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import stubs.backend.Backend
import java.io.File

/**
 * What every screen test shares: a fresh backend stand-in that Retrofit points at, an empty store,
 * and ways to wait for answers, follow the app from screen to screen, and log in as the app does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: MockWebServer
    /** The stand-in's state; its answers change it while holding it as their lock. */
    private lateinit var backendState: Any
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        server = Backend.start()
        backendState = (server.dispatcher as Backend).state
        RetrofitClient.baseUrl = Backend.url(server)
        LanlafenDb.getInstance(app).clearAllTables()
        // The helper outlives a test: bind it to this test's application, whose locale is unset.
        TranslationsHelper.getInstance(app)
    }

    @After
    fun stopBackend() {
        settle()
        server.shutdown()
    }

    /**
     * Waits until the app's calls and upload work have ended and their answers have run, so that no
     * late answer lands in another test.
     */
    fun settle() {
        val clients = listOf(RetrofitClient.getInstance(), RetrofitClient.getInstanceWithExtendedTimeout())
            .map { (it.callFactory() as OkHttpClient).dispatcher }
        val unfinished = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).build()
        fun busy() = clients.sumOf { it.runningCallsCount() } + (WorkManagerImpl.getInstance()?.getWorkInfos(unfinished)?.get()?.size ?: 0)
        do {
            waitFor("the app's calls to end") { busy() == 0 }
            shadowOf(Looper.getMainLooper()).idle()
        } while (busy() > 0)
    }

    /** Runs the main looper until [done] holds, as the answers of the stand-in arrive. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Read under the stand-in's lock, so that no answer changes its state mid-read.
            if (synchronized(backendState) { done() }) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** The next screen [from] starts, waited for. */
    fun started(from: Activity): Intent {
        var next: Intent? = null
        waitFor("a screen to start") { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** Waits until [from] starts another activity, checks its class and starts it. */
    fun <T : Activity> follow(from: Activity, expected: Class<T>): T {
        val next = started(from)
        assertEquals(expected.name, next.component!!.className)
        return Robolectric.buildActivity(expected, next).setup().get()
    }

    /** Opens the screen [from] started for a result, lets [use] work it and hands its result back. */
    fun <T : Activity> forResult(from: Activity, expected: Class<T>, use: (T) -> Unit = {}): T {
        var started: ShadowActivity.IntentForResult? = null
        waitFor("${expected.simpleName} to start") { shadowOf(from).nextStartedActivityForResult?.also { started = it } != null }
        assertEquals(expected.name, started!!.intent.component!!.className)
        val child = Robolectric.buildActivity(expected, started!!.intent).setup().get()
        use(child)
        waitFor("${expected.simpleName} to finish") { child.isFinishing }
        shadowOf(from).receiveResult(started!!.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        return child
    }

    /** Chooses the language and stores the translations, as a first start does. */
    fun chooseEnglish() {
        TranslationsHelper.getInstance(app).setLanguage("eng")
    }

    /** Logs in through the service and stores the user as LoginFragment does. */
    fun logIn(email: String, password: String): User {
        chooseEnglish()
        var user: User? = null
        AuthServices(0, object : ae.lanlafen.mobileapp.services.Result {
            override fun onSuccess(requestCode: Int, data: String) { user = Gson().fromJson(data, User::class.java) }
            override fun onFailure(requestCode: Int, reason: String) = fail(reason)
        }).login(email, password, null)
        waitFor("login") { user != null }
        LanlafenDb.getInstance(app).userDao().logout()
        LanlafenDb.getInstance(app).userDao().insert(user!!)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notificationSettingsKey", true).apply()
        return user!!
    }

    /**
     * Shows and hides the loading row of [list] with [start] and [stop], as its screen's paging does: the
     * row is the last one meanwhile, and each change the adapter reports is at that row and matches its count.
     */
    fun pageLoader(list: RecyclerView, start: () -> Unit, stop: () -> Unit) {
        val adapter = list.adapter!!
        val before = adapter.itemCount
        var rows = before
        val check = object : RecyclerView.AdapterDataObserver() {
            // On an empty list the loading row takes the place of the no-results row, and gives it back.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = assertEquals(rows - 1, positionStart)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { assertEquals(rows, positionStart); rows += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { rows -= itemCount; assertEquals(rows, positionStart) }
        }
        adapter.registerAdapterDataObserver(check)
        start()
        assertEquals(rows, adapter.itemCount)
        val last = adapter.createViewHolder(list, adapter.getItemViewType(rows - 1)).itemView as ViewGroup
        assertTrue("the loading row", last.childCount == 1 && last.getChildAt(0) is ProgressBar)
        stop()
        assertEquals(before to before, rows to adapter.itemCount)
        adapter.unregisterAdapterDataObserver(check)
    }

    /** Writes what [activity] shows to app/target/screens/[name].png. */
    fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        if (view.width == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
