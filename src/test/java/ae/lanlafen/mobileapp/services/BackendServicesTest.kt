/*
 * Calls the auth, generic, home and user services the way the screens do, against a MockWebServer
 * from Backend.start(). Before each test, RetrofitClient.baseUrl is pointed at that server; after
 * each test it is set back. Every call goes through `ask`, which passes a Recorder as the Result,
 * pumps the main looper until a callback comes, and checks there is exactly one answer, on the
 * main thread. Answers are raw text, parsed with Gson or JSONObject as each test needs.
 */
package ae.lanlafen.mobileapp.services

import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.services.generic.GenericServices
import ae.lanlafen.mobileapp.services.home.HomeServices
import ae.lanlafen.mobileapp.services.user.UserServices
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

/**
 * The services as the screens call them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BackendServicesTest {
    /**
     * One callback: success or failure, the request code passed back, the data or reason text, and
     * the thread it ran on.
     */
    private class Answer(val ok: Boolean, val requestCode: Int, val text: String, val thread: Thread)

    private class Recorder : Result {
        val answers = mutableListOf<Answer>()
        override fun onSuccess(requestCode: Int, data: String) {
            answers += Answer(true, requestCode, data, Thread.currentThread())
        }
        override fun onFailure(requestCode: Int, reason: String) {
            answers += Answer(false, requestCode, reason, Thread.currentThread())
        }
    }

    private lateinit var server: MockWebServer
    /**
     * Read when the test class is built, before `start()` replaces it, so `stop()` can put the
     * previous base URL back.
     */
    private val committedUrl = RetrofitClient.baseUrl

    @Before
    fun start() {
        server = Backend.start()
        RetrofitClient.baseUrl = Backend.url(server)
        TranslationsHelper.getInstance(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        server.shutdown()
        RetrofitClient.baseUrl = committedUrl
    }

    /**
     * Makes the call with a new Result, runs the main looper until it answers, then a little
     * longer: exactly one answer must come, on the main thread.
     */
    private fun ask(call: (Result) -> Unit): Answer {
        val recorder = Recorder()
        call(recorder)
        // Waits at most ten seconds, idling the looper every 5 ms; a call that never answers fails
        // on the count check below.
        val end = System.currentTimeMillis() + 10_000
        while (recorder.answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The extra 100 ms and one more idle give a second, duplicate callback time to arrive, so
        // the size check can catch it.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, recorder.answers.size)
        return recorder.answers[0].also { assertSame(Looper.getMainLooper().thread, it.thread) }
    }

    private fun logIn(email: String, password: String): User {
        val answer = ask { AuthServices(0, it).login(email, password, null) }
        assertTrue(answer.text, answer.ok)
        return Gson().fromJson(answer.text, User::class.java)
    }

    /**
     * Without the third service flag, the success text is a JSON array of listings; this keeps
     * only their ids.
     */
    private fun ids(json: String): List<Int> =
        Gson().fromJson<ArrayList<Listing>>(json, object : TypeToken<ArrayList<Listing>>() {}.type).map { it.id }

    @Test
    fun logInThenCheckToken() {
        val user = logIn("user1@example.com", "user1234")
        assertEquals(listOf("User"), user.roles)
        assertEquals("true", ask { GenericServices(48273, it).checkSession(user.token) }.text)
        ask { AuthServices(0, it).logout(user.token) }
        val after = ask { GenericServices(48273, it).checkSession(user.token) }
        assertTrue(after.ok)
        // After logout the session check still reaches onSuccess; an ended session shows up as the
        // text "false", not as a failure.
        assertEquals("false", after.text)
    }

    @Test
    fun failedLogInGivesServerMessage() {
        val answer = ask { AuthServices(7, it).login("user1@example.com", "wrong", null) }
        assertFalse(answer.ok)
        // The request code given to the service comes back unchanged in the failure callback.
        assertEquals(7, answer.requestCode)
        assertEquals("These credentials do not match our records.", answer.text)
    }

    @Test
    fun homeListingsFilteredAndPaged() {
        // Make 1 with an empty model list selects every model of that make.
        val params = HomeApiParams(maker = arrayListOf(HomeApiParams.Make(1, arrayListOf())))
        // Two public listings of make 1, newest first, one per page; the pending one stays out.
        assertEquals(listOf(1), ids(ask { HomeServices(0, it).getListings(params, 1, 1) }.text))
        assertEquals(listOf(4), ids(ask { HomeServices(0, it).getListings(params, 2, 1) }.text))

        // With the third constructor argument true, the text is the whole response body. `total`
        // counts both listings of showroom sr-2, while `data` holds only the one on this page.
        val raw = ask { HomeServices(0, it, true).getListings(HomeApiParams(showroomId = "sr-2"), 1, 1) }
        val body = JSONObject(raw.text)
        assertTrue(body.getBoolean("success"))
        assertEquals(2, body.getInt("total"))
        assertEquals(1, body.getJSONArray("data").length())
    }

    @Test
    fun favouriteToggled() {
        val token = logIn("user2@example.com", "user1234").token
        val added = ask { UserServices(0, it).addRemoveFav(token, "2") }
        // A string payload comes as its bare text.
        assertEquals("Added to favourites.", added.text)
        assertEquals(listOf(2), ids(ask { UserServices(0, it).getAllFavs(token, HomeApiParams()) }.text))
        // A second toggle on the same listing removes it, so the favourites list comes back empty.
        ask { UserServices(0, it).addRemoveFav(token, "2") }
        assertEquals(listOf<Int>(), ids(ask { UserServices(0, it).getAllFavs(token, HomeApiParams()) }.text))
    }

    @Test
    fun unreachableServerFailsOnce() {
        // With the server down, the call must still answer exactly once, through onFailure, with a
        // non-empty reason.
        server.shutdown()
        val answer = ask { GenericServices(3, it).getTranslations() }
        assertFalse(answer.ok)
        assertTrue(answer.text.isNotEmpty())
    }
}
