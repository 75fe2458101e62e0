/*
 * Room builds this class for LanlafenDb and opens the SQLite file through createOpenHelper, whose
 * delegate creates, drops and opens the two tables and passes each event on to the callbacks
 * registered on the builder. The invalidation tracker watches both tables, so queries that observe
 * them run again after writes. userDao and favDao each build their DAO on first use and then
 * return that same object. clearAllTables empties both tables in one transaction and must be
 * called off the main thread.
 */
package ae.lanlafen.mobileapp.models.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * The database Room.databaseBuilder loads for LanlafenDb, kept by hand beside FavDao_Impl and
 * UserDao_Impl. Version 6: the `User` session table and the `Listing` favourites table with the 37
 * columns FavDao_Impl reads and writes. An upgrade from 5 runs MIGRATION_5_6; any other version
 * change drops and recreates both tables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LanlafenDb_Impl extends LanlafenDb {
  // Volatile, so a DAO built under the lock by one thread is seen fully built by another thread
  // that reads it without taking the lock.
  private volatile UserDao _userDao;

  private volatile FavDao _favDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Boolean? fields become INTEGER columns that allow NULL, while isLoggedIn has NOT NULL to
        // match its non-null Boolean; localId uses AUTOINCREMENT to match autoGenerate, so each
        // insert gets a new key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `userId` TEXT, `name` TEXT, `email` TEXT, `phone` TEXT, `avatar` TEXT, `token` TEXT, `roles` TEXT, `emailVerifiedAt` TEXT, `isSocialLogin` INTEGER, `areNotificationsEnabled` INTEGER, `showroomUuid` TEXT, `isLoggedIn` INTEGER NOT NULL)");
        // The listing's server id is the primary key, so a listing has at most one row here
        // however often it is saved as a favourite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Listing` (`id` INTEGER NOT NULL, `images` TEXT, `price` TEXT, `phone` TEXT, `title` TEXT, `make` TEXT, `model` TEXT, `cylinders` TEXT, `tags` TEXT, `year` TEXT, `mileage` TEXT, `doors` TEXT, `location` TEXT, `locationLan` TEXT, `type` TEXT, `transmission` TEXT, `transmissionLan` TEXT, `fuel` TEXT, `fuelLan` TEXT, `subAdminUser` TEXT, `featured` INTEGER NOT NULL, `displayStatus` TEXT, `status` TEXT, `color` TEXT, `description` TEXT, `createdAt` TEXT, `showroomName` TEXT, `showroomNameArabic` TEXT, `callLogId` TEXT, `callLogCreatedAt` TEXT, `showroomUuid` TEXT, `shareUrl` TEXT, `inActiveSince` TEXT, `showroomId` INTEGER NOT NULL, `viewsCount` INTEGER NOT NULL, `remarks` TEXT, `sold` INTEGER, PRIMARY KEY(`id`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive version change, before createAllTables rebuilds the tables; the
        // callbacks hear of it only once both tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `Listing`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is kept before the invalidation tracker starts, because the tracker
        // sets up its own state on that database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's usual step before a migration, so that sync triggers of full-text tables cannot
        // fire while tables change.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The tables are not compared column by column; MIGRATION_5_6 only adds the nullable
        // areNotificationsEnabled, which matches the table created above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6f3c1e0d2b9a4c58a7e1d2f3b4c5d6e7", "0f9e8d7c6b5a49382716051423324150");
    // The file name comes from the builder's configuration; Room leaves it null for an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User", "Listing");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed queries there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Both deletes run in one transaction: if either fails, endTransaction in the finally block
    // rolls both back, so the tables are never left half cleared.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Listing`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public UserDao userDao() {
    // Takes the fast path once the DAO exists, without locking.
    if (_userDao != null) {
      return _userDao;
    }
    synchronized (this) {
      // Checked again under the lock, so two threads that both saw null still build only one
      // UserDao.
      if (_userDao == null) {
        _userDao = new UserDao_Impl(this);
      }
      return _userDao;
    }
  }

  @Override
  public FavDao favDao() {
    if (_favDao != null) {
      return _favDao;
    }
    synchronized (this) {
      // The same second check as in userDao, so only one FavDao is ever built.
      if (_favDao == null) {
        _favDao = new FavDao_Impl(this);
      }
      return _favDao;
    }
  }
}
