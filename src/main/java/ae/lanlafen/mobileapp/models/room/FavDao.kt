/*
 * Favourites live in the Listing table, marked by fav == 1, so the queries and the bulk delete
 * filter on that flag. The three REPLACE inserts overwrite any row with the same primary key.
 */
package ae.lanlafen.mobileapp.models.room

import ae.lanlafen.mobileapp.models.Listing
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FavDao {
    @Query("SELECT * FROM Listing where fav == 1")
    fun getAllFavs(): List<Listing?>?

    @Query("SELECT * FROM Listing where id=:id AND fav == 1")
    fun getFavById(id: Int): Listing?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addToFavs(listing: Listing?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateFav(listing: Listing?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAll(listings: ArrayList<Listing>?)

    /**
     * Deletes by primary key, whatever the fav flag.
     */
    @Delete
    fun removeFromFavs(listing: Listing?)

    @Query("DELETE FROM Listing where fav == 1")
    fun nuke()
}
