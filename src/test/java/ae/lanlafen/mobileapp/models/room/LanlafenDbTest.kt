/*
 * Exercises the favourites and user DAOs of the LanlafenDb instance returned by getInstance for
 * the test application. `clear()` empties every table before each test, so rows left by one test
 * do not reach another. Both tests write through the DAOs and read back to check the stored
 * values.
 */
package ae.lanlafen.mobileapp.models.room

import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanlafenDbTest {
    private val db = LanlafenDb.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun clear() {
        db.clearAllTables()
    }

    @Test
    fun keepsFavourites() {
        val favs = db.favDao()
        // The tag list is stored with the listing; it is read back at the first assertion.
        favs.addToFavs(Listing(id = 1, title = "Camry", tags = arrayListOf(Listing.BiLingualIdValuePair("5", "Sunroof", "فتحة"))))
        favs.addAll(arrayListOf(Listing(id = 2, title = "Patrol")))

        assertEquals("Sunroof", favs.getFavById(1)!!.tags!![0].value)
        assertEquals(listOf(1, 2), favs.getAllFavs()!!.map { it!!.id }.sorted())
        // A Listing with only its id set is enough to remove favourite 1.
        favs.removeFromFavs(Listing(id = 1))
        assertNull(favs.getFavById(1))
        favs.nuke()
        assertEquals(0, favs.getAllFavs()!!.size)
    }

    @Test
    fun logsTheSameUserInAgainAfterLogout() {
        val users = db.userDao()
        // The %s is filled with the token, so the same user id "u-1" is inserted twice with
        // different tokens.
        val json = """{"id": "u-1", "name": "Sam", "token": "%s", "roles": ["User"]}"""
        users.insert(Gson().fromJson(json.format("first"), User::class.java))
        assertEquals("first", users.loggedInUser!!.token)

        users.logout()
        assertNull(users.getLoggedInUser())

        // Inserting the same user again after logout succeeds, and the new token replaces the old
        // one.
        users.insert(Gson().fromJson(json.format("second"), User::class.java))
        val user = users.getLoggedInUser()!!
        assertEquals("second", user.token)
        assertEquals(listOf("User"), user.roles)
    }
}
