package ae.lanlafen.mobileapp.jobs.browse

import ae.lanlafen.mobileapp.AppTest
import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.ui.SplashActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.Car
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the browsing job tests share: the app started from its splash, more stock in the stand-in,
 * the requests it received, intents that cross between screens as on a device (parcelled), and
 * the rows a list shows.
 */
abstract class BrowseTest : AppTest() {
    lateinit var backend: Backend
    val sent = CopyOnWriteArrayList<Pair<HttpUrl, String>>()
    /** While set, the stand-in answers every request with a server error. */
    @Volatile var offline = false

    @Before
    fun listen() {
        backend = server.dispatcher as Backend
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                sent += request.requestUrl!! to request.body.clone().readUtf8()
                return if (offline) MockResponse().setResponseCode(503).setBody("{\"success\":false,\"message\":\"offline\"}")
                else backend.dispatch(request)
            }
        }
    }

    /** The requests sent to [path], oldest first. */
    fun requests(path: String) = sent.filter { it.first.encodedPath == "/$path" }

    fun body(request: Pair<HttpUrl, String>): JsonObject = Gson().fromJson(request.second, JsonObject::class.java)

    /** Adds [n] approved, visible cars of make 5 to [showroom], older than the seeded ones. */
    fun stock(n: Int, showroom: String = "sr-1") = (1..n).map {
        Car(id = 500 + it, showroom = showroom, make = "5", price = "${1000 + it}", year = "2010",
            mileage = "10", transmission = "Automatic", doors = "4", created = it.toLong()).also { c -> backend.state.cars += c }
    }

    /** Starts the app from its splash as a returning user (guest unless logged in) and reaches home. */
    fun startApp(): UserHomeActivity {
        chooseEnglish()
        return open(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), UserHomeActivity::class.java)
    }

    /** Waits until [from] starts [expected], then starts it from the intent as a device delivers it. */
    fun <T : Activity> open(from: Activity, expected: Class<T>): T {
        val next = started(from)
        assertEquals(expected.name, next.component!!.className)
        return Robolectric.buildActivity(expected, crossed(next)).setup().get()
    }

    /** Checks that [child] closed and gives its result to [parent], which started it for one. */
    fun back(parent: Activity, child: Activity) {
        assertTrue(child.isFinishing)
        val data = shadowOf(child).resultIntent?.let { crossed(it) }
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, data)
        idle()
    }

    fun crossed(intent: Intent): Intent {
        val p = Parcel.obtain()
        intent.writeToParcel(p, 0)
        p.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(p).also { p.recycle(); it.setExtrasClassLoader(javaClass.classLoader) }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    fun rows(list: RecyclerView) = list.adapter?.itemCount ?: 0

    /** Row [pos] of [list] as the list binds it. */
    fun row(list: RecyclerView, pos: Int): View {
        val a = list.adapter!!
        return a.createViewHolder(list, a.getItemViewType(pos)).also { a.bindViewHolder(it, pos) }.itemView
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)

    /** The position of the first row of [list] whose title starts with [title]. */
    fun pos(list: RecyclerView, title: String) = (0 until rows(list)).first { text(row(list, it), R.id.titleTv).startsWith(title) }

    /** Taps [id] on [activity] and starts the screen it opens. */
    fun <T : Activity> tap(activity: Activity, id: Int, next: Class<T>): T {
        activity.findViewById<View>(id).performClick()
        return open(activity, next)
    }

    /** Scrolls [list] from its top to its end, as a user's swipe does. */
    fun scrollDown(list: RecyclerView) {
        list.scrollBy(0, -1_000_000)
        idle()
        list.scrollBy(0, 1_000_000)
        idle()
    }
}
