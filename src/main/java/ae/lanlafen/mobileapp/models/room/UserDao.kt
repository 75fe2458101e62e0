/*
 * Reads and changes User rows by the isLoggedIn flag. getLoggedInUser returns the first flagged
 * row or null, and logout clears the flag on every row.
 */
package ae.lanlafen.mobileapp.models.room

import ae.lanlafen.mobileapp.models.User
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserDao : LoggedInUserQuery {
    @Insert
    fun insert(user: User?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(user: User?)

    @Query("SELECT * FROM user where isLoggedIn == 1 limit 1")
    override fun getLoggedInUser(): User?

    @Query("UPDATE user set isLoggedIn = 0 where isLoggedIn = 1")
    fun logout()
}
