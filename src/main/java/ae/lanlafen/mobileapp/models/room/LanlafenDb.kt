/*
 * Room database over User and Listing rows, reached through one lazily built companion instance
 * that hands out both DAOs.
 */
package ae.lanlafen.mobileapp.models.room

import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [User::class, Listing::class],
    version = 6
)
@TypeConverters(
    Converters::class
)
abstract class LanlafenDb : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun favDao(): FavDao

    companion object {
        private var instance: LanlafenDb? = null
        private val dbName = "LanlafenDb"

        fun getInstance(context: Context): LanlafenDb {
            // Only the 5 to 6 step has a migration. Any other version gap drops and recreates the
            // tables, losing stored rows, and queries are allowed on the main thread.
            if (instance == null) instance = Room.databaseBuilder(
                context,
                LanlafenDb::class.java, dbName
            ).fallbackToDestructiveMigration().allowMainThreadQueries().addMigrations(
                MIGRATION_5_6
            ).build()
            return instance!!
        }

        val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows hold NULL in the new column.
                database.execSQL("ALTER TABLE User ADD COLUMN areNotificationsEnabled INTEGER")
            }
        }
    }
}
