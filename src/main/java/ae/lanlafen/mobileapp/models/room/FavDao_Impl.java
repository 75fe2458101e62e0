/*
 * Stores Listing objects as rows of the SQLite table `Listing` through a RoomDatabase, and turns
 * those rows back into Listing objects for the FavDao interface. The constructor builds three
 * statement adapters and one shared delete-all statement, all bound to the same database. Each
 * write method runs one of them inside its own transaction. Nested values such as images,
 * bilingual pairs and the sub admin user are turned into text by one shared Converters instance on
 * write, and rebuilt by that same instance on read. The write adapters bind by position and must
 * match their SQL text, while both query methods look columns up by name.
 */
package ae.lanlafen.mobileapp.models.room;

import ae.lanlafen.mobileapp.models.Listing;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fields hold no per-call state: the adapters and the delete statement are built once in the
 * constructor and reused by every later call.
 */
@SuppressWarnings("unchecked")
public final class FavDao_Impl implements FavDao {
  /**
   * Every statement, transaction and query in this class runs against this database; it is passed
   * in once and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Listing as a new row; addToFavs and addAll both use it, so single and batch
   * inserts share the same SQL and binding.
   */
  private final EntityInsertionAdapter<Listing> __insertionAdapterOfListing;

  /**
   * One instance serves both directions: the bind methods use it to write nested fields as text,
   * and the two query methods use it to parse that text back, so each pair of converter methods
   * must keep agreeing on the stored format.
   */
  private final Converters __converters = new Converters();

  /**
   * Deletes by id alone, so any Listing whose id matches a stored row removes that row, whatever
   * its other fields hold.
   */
  private final EntityDeletionOrUpdateAdapter<Listing> __deletionAdapterOfListing;

  /**
   * Rewrites every column of the row whose id equals the given Listing's id.
   */
  private final EntityDeletionOrUpdateAdapter<Listing> __updateAdapterOfListing;

  /**
   * Pooled statement that empties the table; nuke acquires it before use and releases it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfNuke;

  /**
   * Sets up all statement adapters once against the given database, so later calls only bind
   * values and execute.
   */
  public FavDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding follows the column list in createQuery: placeholder n takes the n-th named column,
    // so adding or reordering a column means changing the SQL and the bind positions together.
    this.__insertionAdapterOfListing = new EntityInsertionAdapter<Listing>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an insert with an id that already exists fail with a constraint error
        // instead of replacing the stored row; the calling transaction then ends without being
        // marked successful, and nothing from it is kept.
        return "INSERT OR ABORT INTO `Listing` (`id`,`images`,`price`,`phone`,`title`,`make`,`model`,`cylinders`,`tags`,`year`,`mileage`,`doors`,`location`,`locationLan`,`type`,`transmission`,`transmissionLan`,`fuel`,`fuelLan`,`subAdminUser`,`featured`,`displayStatus`,`status`,`color`,`description`,`createdAt`,`showroomName`,`showroomNameArabic`,`callLogId`,`callLogCreatedAt`,`showroomUuid`,`shareUrl`,`inActiveSince`,`showroomId`,`viewsCount`,`remarks`,`sold`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Listing value) {
        // The id is bound as a number with no null branch, so each insert writes whatever id the
        // Listing currently holds.
        stmt.bindLong(1, value.getId());
        // The images value is converted first; if the converter returns null the column gets SQL
        // NULL, otherwise the returned text is stored.
        final String _tmp = __converters.imagesToString(value.getImages());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Plain string fields all follow this pattern: a null getter result binds SQL NULL and any
        // other value is stored as-is, so an empty string stays distinct from NULL.
        if (value.getPrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrice());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        // Make, model, type and color share one converter, and each is stored as a single text
        // column.
        final String _tmp_1 = __converters.biLingualIdValuePairToString(value.getMake());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = __converters.biLingualIdValuePairToString(value.getModel());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getCylinders() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCylinders());
        }
        final String _tmp_3 = __converters.biLingualIdValuePairToString(value.getTags());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        if (value.getYear() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getYear());
        }
        if (value.getMileage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMileage());
        }
        if (value.getDoors() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDoors());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocation());
        }
        // Location, transmission and fuel each have a companion column holding a converted value,
        // bound at positions 14, 17 and 19, next to their plain text columns at 13, 16 and 18.
        final String _tmp_4 = __converters.valueLangToString(value.getLocationLan());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_4);
        }
        final String _tmp_5 = __converters.biLingualIdValuePairToString(value.getType());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        if (value.getTransmission() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTransmission());
        }
        final String _tmp_6 = __converters.valueLangToString(value.getTransmissionLan());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        if (value.getFuel() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getFuel());
        }
        final String _tmp_7 = __converters.valueLangToString(value.getFuelLan());
        if (_tmp_7 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_7);
        }
        // The sub admin user object is turned into text by its own converter and stored in column
        // 20.
        final String _tmp_8 = __converters.subAdminUserToString(value.getSubAdminUser());
        if (_tmp_8 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_8);
        }
        // Featured is bound with no null branch, so the column always gets a number; showroomId
        // and viewsCount at 34 and 35 are handled the same way.
        stmt.bindLong(21, value.getFeatured());
        if (value.getDisplayStatus() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDisplayStatus());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStatus());
        }
        final String _tmp_9 = __converters.biLingualIdValuePairToString(value.getColor());
        if (_tmp_9 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_9);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getDescription());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCreatedAt());
        }
        if (value.getShowroomName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getShowroomName());
        }
        if (value.getShowroomNameArabic() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getShowroomNameArabic());
        }
        if (value.getCallLogId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCallLogId());
        }
        if (value.getCallLogCreatedAt() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCallLogCreatedAt());
        }
        if (value.getShowroomUuid() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getShowroomUuid());
        }
        if (value.getShareUrl() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getShareUrl());
        }
        if (value.getInActiveSince() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getInActiveSince());
        }
        stmt.bindLong(34, value.getShowroomId());
        stmt.bindLong(35, value.getViewsCount());
        if (value.getRemarks() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRemarks());
        }
        // Sold has three states: true is stored as 1, false as 0 and null as SQL NULL, which lets
        // the query methods rebuild null rather than false for an unset value.
        final Integer _tmp_10;
        if (value.getSold() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getSold() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, _tmp_10);
        }
      }
    };
    // Deletion needs only the key, so its bind step fills a single placeholder.
    this.__deletionAdapterOfListing = new EntityDeletionOrUpdateAdapter<Listing>(__db) {
      @Override
      public String createQuery() {
        // If no row has the id, the statement changes nothing and raises no error; removeFromFavs
        // ignores the affected-row count that handle returns.
        return "DELETE FROM `Listing` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Listing value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The update repeats the insert's 37 bindings and adds the id once more for the WHERE clause,
    // giving 38 placeholders.
    this.__updateAdapterOfListing = new EntityDeletionOrUpdateAdapter<Listing>(__db) {
      @Override
      public String createQuery() {
        // When no row matches the WHERE id, the update affects nothing, so updateFav on a Listing
        // that was never stored does not create a row.
        return "UPDATE OR ABORT `Listing` SET `id` = ?,`images` = ?,`price` = ?,`phone` = ?,`title` = ?,`make` = ?,`model` = ?,`cylinders` = ?,`tags` = ?,`year` = ?,`mileage` = ?,`doors` = ?,`location` = ?,`locationLan` = ?,`type` = ?,`transmission` = ?,`transmissionLan` = ?,`fuel` = ?,`fuelLan` = ?,`subAdminUser` = ?,`featured` = ?,`displayStatus` = ?,`status` = ?,`color` = ?,`description` = ?,`createdAt` = ?,`showroomName` = ?,`showroomNameArabic` = ?,`callLogId` = ?,`callLogCreatedAt` = ?,`showroomUuid` = ?,`shareUrl` = ?,`inActiveSince` = ?,`showroomId` = ?,`viewsCount` = ?,`remarks` = ?,`sold` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Listing value) {
        // Placeholder 1 sets id to the same value used in the WHERE clause at placeholder 38, so
        // the key itself stays unchanged.
        stmt.bindLong(1, value.getId());
        // Positions 2 to 37 repeat the insert adapter's bindings exactly; a new table column needs
        // matching changes in both bind methods and both SQL strings.
        final String _tmp = __converters.imagesToString(value.getImages());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getPrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrice());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        final String _tmp_1 = __converters.biLingualIdValuePairToString(value.getMake());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = __converters.biLingualIdValuePairToString(value.getModel());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getCylinders() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCylinders());
        }
        final String _tmp_3 = __converters.biLingualIdValuePairToString(value.getTags());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        if (value.getYear() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getYear());
        }
        if (value.getMileage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMileage());
        }
        if (value.getDoors() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDoors());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocation());
        }
        final String _tmp_4 = __converters.valueLangToString(value.getLocationLan());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_4);
        }
        final String _tmp_5 = __converters.biLingualIdValuePairToString(value.getType());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        if (value.getTransmission() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTransmission());
        }
        final String _tmp_6 = __converters.valueLangToString(value.getTransmissionLan());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        if (value.getFuel() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getFuel());
        }
        final String _tmp_7 = __converters.valueLangToString(value.getFuelLan());
        if (_tmp_7 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_7);
        }
        final String _tmp_8 = __converters.subAdminUserToString(value.getSubAdminUser());
        if (_tmp_8 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_8);
        }
        stmt.bindLong(21, value.getFeatured());
        if (value.getDisplayStatus() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDisplayStatus());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStatus());
        }
        final String _tmp_9 = __converters.biLingualIdValuePairToString(value.getColor());
        if (_tmp_9 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_9);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getDescription());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCreatedAt());
        }
        if (value.getShowroomName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getShowroomName());
        }
        if (value.getShowroomNameArabic() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getShowroomNameArabic());
        }
        if (value.getCallLogId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCallLogId());
        }
        if (value.getCallLogCreatedAt() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCallLogCreatedAt());
        }
        if (value.getShowroomUuid() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getShowroomUuid());
        }
        if (value.getShareUrl() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getShareUrl());
        }
        if (value.getInActiveSince() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getInActiveSince());
        }
        stmt.bindLong(34, value.getShowroomId());
        stmt.bindLong(35, value.getViewsCount());
        if (value.getRemarks() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRemarks());
        }
        final Integer _tmp_10;
        if (value.getSold() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getSold() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, _tmp_10);
        }
        // This fills the WHERE id = ? placeholder; for a Listing with id 7 the statement runs as
        // SET `id` = 7, ... WHERE `id` = 7.
        stmt.bindLong(38, value.getId());
      }
    };
    // The delete-all statement takes no arguments, so one shared instance is reused rather than
    // rebuilt on each call.
    this.__preparedStmtOfNuke = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so LISTING here is the same `Listing`
        // table the adapters write to.
        final String _query = "DELETE FROM LISTING";
        return _query;
      }
    };
  }

  /**
   * Inserts one Listing in its own transaction; a duplicate id makes the insert throw, and the
   * exception reaches the caller after the transaction has ended without success.
   */
  @Override
  public void addToFavs(final Listing listing) {
    // Fails before any transaction is opened if this blocking call is made while a suspending
    // transaction is active on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfListing.insert(listing);
      // Marking success is the last step inside try; if the insert throws, this line is skipped
      // and endTransaction rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so this method never leaves the connection inside an
      // open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Inserts every listing in one transaction. If any of them has an id that is already stored, the
   * abort throws and the rows inserted before it in the same call are rolled back as well. An
   * empty list inserts nothing and commits an empty transaction.
   */
  @Override
  public void addAll(final ArrayList<Listing> listings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfListing.insert(listings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id matches; a Listing that was never stored leaves the table unchanged.
   */
  @Override
  public void removeFromFavs(final Listing listing) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfListing.handle(listing);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites all stored columns of the matching row with the Listing's current values, writing
   * NULL wherever the Listing holds null.
   */
  @Override
  public void updateFav(final Listing listing) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfListing.handle(listing);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row of the table in one transaction, acquiring the statement before the
   * transaction starts and releasing it only after the transaction ends.
   */
  @Override
  public void nuke() {
    __db.assertNotSuspendingTransaction();
    // Acquire hands out the shared statement; the release in the finally block returns it, so the
    // next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNuke.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, whether the delete succeeded or threw.
      __preparedStmtOfNuke.release(_stmt);
    }
  }

  /**
   * Reads every stored row and returns them as a new list; an empty table gives an empty list,
   * never null. The read runs without an explicit transaction.
   */
  @Override
  public List<Listing> getAllFavs() {
    // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
    final String _sql = "SELECT * FROM  LISTING";
    // The query object comes from a shared pool with room for zero arguments, and it goes back to
    // the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop, and a missing column throws
      // before any row is read. Because the query uses SELECT *, the table's real column order can
      // differ from the insert list without breaking this mapping.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMake = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfCylinders = CursorUtil.getColumnIndexOrThrow(_cursor, "cylinders");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
      final int _cursorIndexOfDoors = CursorUtil.getColumnIndexOrThrow(_cursor, "doors");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfLocationLan = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLan");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTransmission = CursorUtil.getColumnIndexOrThrow(_cursor, "transmission");
      final int _cursorIndexOfTransmissionLan = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionLan");
      final int _cursorIndexOfFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel");
      final int _cursorIndexOfFuelLan = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLan");
      final int _cursorIndexOfSubAdminUser = CursorUtil.getColumnIndexOrThrow(_cursor, "subAdminUser");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "featured");
      final int _cursorIndexOfDisplayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "displayStatus");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfShowroomName = CursorUtil.getColumnIndexOrThrow(_cursor, "showroomName");
      final int _cursorIndexOfShowroomNameArabic = CursorUtil.getColumnIndexOrThrow(_cursor, "showroomNameArabic");
      final int _cursorIndexOfCallLogId = CursorUtil.getColumnIndexOrThrow(_cursor, "callLogId");
      final int _cursorIndexOfCallLogCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "callLogCreatedAt");
      final int _cursorIndexOfShowroomUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "showroomUuid");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
      final int _cursorIndexOfInActiveSince = CursorUtil.getColumnIndexOrThrow(_cursor, "inActiveSince");
      final int _cursorIndexOfShowroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "showroomId");
      final int _cursorIndexOfViewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewsCount");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfSold = CursorUtil.getColumnIndexOrThrow(_cursor, "sold");
      // The list is sized from the cursor's row count, so adding rows never has to grow it.
      final List<Listing> _result = new ArrayList<Listing>(_cursor.getCount());
      // Each row yields a fresh Listing, filled field by field through its setters.
      while(_cursor.moveToNext()) {
        final Listing _item;
        _item = new Listing();
        // The id is read with getInt, matching the bindLong used on write as long as stored ids
        // fit in an int.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmp;
        // Each nullable text column is checked with isNull first, so SQL NULL becomes Java null
        // and the converter or setter receives null.
        if (_cursor.isNull(_cursorIndexOfImages)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfImages);
        }
        // The images text, or null, goes to stringToImages, the reverse of imagesToString in the
        // bind step.
        _item.setImages(__converters.stringToImages(_tmp));
        final String _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        }
        _item.setPrice(_tmpPrice);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMake)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMake);
        }
        // Make, model, type and color are rebuilt by stringToBiLingualIdValuePair, the counterpart
        // of the converter used for them when binding.
        _item.setMake(__converters.stringToBiLingualIdValuePair(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfModel);
        }
        _item.setModel(__converters.stringToBiLingualIdValuePair(_tmp_2));
        final String _tmpCylinders;
        if (_cursor.isNull(_cursorIndexOfCylinders)) {
          _tmpCylinders = null;
        } else {
          _tmpCylinders = _cursor.getString(_cursorIndexOfCylinders);
        }
        _item.setCylinders(_tmpCylinders);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfTags);
        }
        // Tags are written with biLingualIdValuePairToString but read back through
        // stringToBiLingualIdValuePairList. Make, model, type and color use
        // stringToBiLingualIdValuePair. Those two tag methods must keep agreeing on the stored
        // text, or tags will not survive a round trip.
        _item.setTags(__converters.stringToBiLingualIdValuePairList(_tmp_3));
        final String _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getString(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        final String _tmpMileage;
        if (_cursor.isNull(_cursorIndexOfMileage)) {
          _tmpMileage = null;
        } else {
          _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
        }
        _item.setMileage(_tmpMileage);
        final String _tmpDoors;
        if (_cursor.isNull(_cursorIndexOfDoors)) {
          _tmpDoors = null;
        } else {
          _tmpDoors = _cursor.getString(_cursorIndexOfDoors);
        }
        _item.setDoors(_tmpDoors);
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        _item.setLocation(_tmpLocation);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLocationLan)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLocationLan);
        }
        // The three language companion columns are rebuilt by stringToValueLang, the counterpart
        // of valueLangToString.
        _item.setLocationLan(__converters.stringToValueLang(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(__converters.stringToBiLingualIdValuePair(_tmp_5));
        final String _tmpTransmission;
        if (_cursor.isNull(_cursorIndexOfTransmission)) {
          _tmpTransmission = null;
        } else {
          _tmpTransmission = _cursor.getString(_cursorIndexOfTransmission);
        }
        _item.setTransmission(_tmpTransmission);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfTransmissionLan)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfTransmissionLan);
        }
        _item.setTransmissionLan(__converters.stringToValueLang(_tmp_6));
        final String _tmpFuel;
        if (_cursor.isNull(_cursorIndexOfFuel)) {
          _tmpFuel = null;
        } else {
          _tmpFuel = _cursor.getString(_cursorIndexOfFuel);
        }
        _item.setFuel(_tmpFuel);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFuelLan)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfFuelLan);
        }
        _item.setFuelLan(__converters.stringToValueLang(_tmp_7));
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfSubAdminUser)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfSubAdminUser);
        }
        // The sub admin user is rebuilt from the text that subAdminUserToString wrote into this
        // column.
        _item.setSubAdminUser(__converters.stringToSubAdminUser(_tmp_8));
        final int _tmpFeatured;
        // Featured is read with no isNull branch, matching the bind step that always stores a
        // number; showroomId and viewsCount below follow the same rule.
        _tmpFeatured = _cursor.getInt(_cursorIndexOfFeatured);
        _item.setFeatured(_tmpFeatured);
        final String _tmpDisplayStatus;
        if (_cursor.isNull(_cursorIndexOfDisplayStatus)) {
          _tmpDisplayStatus = null;
        } else {
          _tmpDisplayStatus = _cursor.getString(_cursorIndexOfDisplayStatus);
        }
        _item.setDisplayStatus(_tmpDisplayStatus);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfColor);
        }
        _item.setColor(__converters.stringToBiLingualIdValuePair(_tmp_9));
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpShowroomName;
        if (_cursor.isNull(_cursorIndexOfShowroomName)) {
          _tmpShowroomName = null;
        } else {
          _tmpShowroomName = _cursor.getString(_cursorIndexOfShowroomName);
        }
        _item.setShowroomName(_tmpShowroomName);
        final String _tmpShowroomNameArabic;
        if (_cursor.isNull(_cursorIndexOfShowroomNameArabic)) {
          _tmpShowroomNameArabic = null;
        } else {
          _tmpShowroomNameArabic = _cursor.getString(_cursorIndexOfShowroomNameArabic);
        }
        _item.setShowroomNameArabic(_tmpShowroomNameArabic);
        final String _tmpCallLogId;
        if (_cursor.isNull(_cursorIndexOfCallLogId)) {
          _tmpCallLogId = null;
        } else {
          _tmpCallLogId = _cursor.getString(_cursorIndexOfCallLogId);
        }
        _item.setCallLogId(_tmpCallLogId);
        final String _tmpCallLogCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCallLogCreatedAt)) {
          _tmpCallLogCreatedAt = null;
        } else {
          _tmpCallLogCreatedAt = _cursor.getString(_cursorIndexOfCallLogCreatedAt);
        }
        _item.setCallLogCreatedAt(_tmpCallLogCreatedAt);
        final String _tmpShowroomUuid;
        if (_cursor.isNull(_cursorIndexOfShowroomUuid)) {
          _tmpShowroomUuid = null;
        } else {
          _tmpShowroomUuid = _cursor.getString(_cursorIndexOfShowroomUuid);
        }
        _item.setShowroomUuid(_tmpShowroomUuid);
        final String _tmpShareUrl;
        if (_cursor.isNull(_cursorIndexOfShareUrl)) {
          _tmpShareUrl = null;
        } else {
          _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        }
        _item.setShareUrl(_tmpShareUrl);
        final String _tmpInActiveSince;
        if (_cursor.isNull(_cursorIndexOfInActiveSince)) {
          _tmpInActiveSince = null;
        } else {
          _tmpInActiveSince = _cursor.getString(_cursorIndexOfInActiveSince);
        }
        _item.setInActiveSince(_tmpInActiveSince);
        final int _tmpShowroomId;
        _tmpShowroomId = _cursor.getInt(_cursorIndexOfShowroomId);
        _item.setShowroomId(_tmpShowroomId);
        final int _tmpViewsCount;
        _tmpViewsCount = _cursor.getInt(_cursorIndexOfViewsCount);
        _item.setViewsCount(_tmpViewsCount);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _item.setRemarks(_tmpRemarks);
        // Sold is rebuilt in two steps: a NULL column stays null, and any stored number becomes a
        // Boolean.
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfSold)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfSold);
        }
        final Boolean _tmpSold;
        if (_tmp_10 == null) {
          _tmpSold = null;
        } else {
          // Any non-zero value counts as true, so 1 gives true, 0 gives false, and a stored 2
          // would also give true.
          _tmpSold = _tmp_10 != 0;
        }
        _item.setSold(_tmpSold);
        _result.add(_item);
      }
      // Returning from inside try still runs the finally block, so the cursor is closed and the
      // query released before the caller gets the list.
      return _result;
    } finally {
      // Cursor and pooled query are both given back even when reading a column throws partway
      // through a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by id and returns it as a Listing, or null when no row has that id; its
   * column mapping is the same as in getAllFavs.
   */
  @Override
  public Listing getFavById(final int id) {
    // The id is passed as a bound argument rather than placed into the SQL text.
    final String _sql = "SELECT * FROM  LISTING WHERE id = ?";
    // Acquired with room for one argument, matching the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Argument positions start at 1, as SQLite requires.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMake = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfCylinders = CursorUtil.getColumnIndexOrThrow(_cursor, "cylinders");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
      final int _cursorIndexOfDoors = CursorUtil.getColumnIndexOrThrow(_cursor, "doors");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfLocationLan = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLan");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTransmission = CursorUtil.getColumnIndexOrThrow(_cursor, "transmission");
      final int _cursorIndexOfTransmissionLan = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionLan");
      final int _cursorIndexOfFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel");
      final int _cursorIndexOfFuelLan = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLan");
      final int _cursorIndexOfSubAdminUser = CursorUtil.getColumnIndexOrThrow(_cursor, "subAdminUser");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "featured");
      final int _cursorIndexOfDisplayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "displayStatus");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfShowroomName = CursorUtil.getColumnIndexOrThrow(_cursor, "showroomName");
      final int _cursorIndexOfShowroomNameArabic = CursorUtil.getColumnIndexOrThrow(_cursor, "showroomNameArabic");
      final int _cursorIndexOfCallLogId = CursorUtil.getColumnIndexOrThrow(_cursor, "callLogId");
      final int _cursorIndexOfCallLogCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "callLogCreatedAt");
      final int _cursorIndexOfShowroomUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "showroomUuid");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
      final int _cursorIndexOfInActiveSince = CursorUtil.getColumnIndexOrThrow(_cursor, "inActiveSince");
      final int _cursorIndexOfShowroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "showroomId");
      final int _cursorIndexOfViewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewsCount");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfSold = CursorUtil.getColumnIndexOrThrow(_cursor, "sold");
      final Listing _result;
      // moveToFirst returns false on an empty result, which leads to the null branch below; if
      // several rows matched, only the first would be read.
      if(_cursor.moveToFirst()) {
        _result = new Listing();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfImages)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfImages);
        }
        _result.setImages(__converters.stringToImages(_tmp));
        final String _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        }
        _result.setPrice(_tmpPrice);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _result.setPhone(_tmpPhone);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMake)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMake);
        }
        _result.setMake(__converters.stringToBiLingualIdValuePair(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfModel);
        }
        _result.setModel(__converters.stringToBiLingualIdValuePair(_tmp_2));
        final String _tmpCylinders;
        if (_cursor.isNull(_cursorIndexOfCylinders)) {
          _tmpCylinders = null;
        } else {
          _tmpCylinders = _cursor.getString(_cursorIndexOfCylinders);
        }
        _result.setCylinders(_tmpCylinders);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfTags);
        }
        _result.setTags(__converters.stringToBiLingualIdValuePairList(_tmp_3));
        final String _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getString(_cursorIndexOfYear);
        }
        _result.setYear(_tmpYear);
        final String _tmpMileage;
        if (_cursor.isNull(_cursorIndexOfMileage)) {
          _tmpMileage = null;
        } else {
          _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
        }
        _result.setMileage(_tmpMileage);
        final String _tmpDoors;
        if (_cursor.isNull(_cursorIndexOfDoors)) {
          _tmpDoors = null;
        } else {
          _tmpDoors = _cursor.getString(_cursorIndexOfDoors);
        }
        _result.setDoors(_tmpDoors);
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        _result.setLocation(_tmpLocation);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLocationLan)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLocationLan);
        }
        _result.setLocationLan(__converters.stringToValueLang(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(__converters.stringToBiLingualIdValuePair(_tmp_5));
        final String _tmpTransmission;
        if (_cursor.isNull(_cursorIndexOfTransmission)) {
          _tmpTransmission = null;
        } else {
          _tmpTransmission = _cursor.getString(_cursorIndexOfTransmission);
        }
        _result.setTransmission(_tmpTransmission);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfTransmissionLan)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfTransmissionLan);
        }
        _result.setTransmissionLan(__converters.stringToValueLang(_tmp_6));
        final String _tmpFuel;
        if (_cursor.isNull(_cursorIndexOfFuel)) {
          _tmpFuel = null;
        } else {
          _tmpFuel = _cursor.getString(_cursorIndexOfFuel);
        }
        _result.setFuel(_tmpFuel);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFuelLan)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfFuelLan);
        }
        _result.setFuelLan(__converters.stringToValueLang(_tmp_7));
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfSubAdminUser)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfSubAdminUser);
        }
        _result.setSubAdminUser(__converters.stringToSubAdminUser(_tmp_8));
        final int _tmpFeatured;
        _tmpFeatured = _cursor.getInt(_cursorIndexOfFeatured);
        _result.setFeatured(_tmpFeatured);
        final String _tmpDisplayStatus;
        if (_cursor.isNull(_cursorIndexOfDisplayStatus)) {
          _tmpDisplayStatus = null;
        } else {
          _tmpDisplayStatus = _cursor.getString(_cursorIndexOfDisplayStatus);
        }
        _result.setDisplayStatus(_tmpDisplayStatus);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfColor);
        }
        _result.setColor(__converters.stringToBiLingualIdValuePair(_tmp_9));
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final String _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpShowroomName;
        if (_cursor.isNull(_cursorIndexOfShowroomName)) {
          _tmpShowroomName = null;
        } else {
          _tmpShowroomName = _cursor.getString(_cursorIndexOfShowroomName);
        }
        _result.setShowroomName(_tmpShowroomName);
        final String _tmpShowroomNameArabic;
        if (_cursor.isNull(_cursorIndexOfShowroomNameArabic)) {
          _tmpShowroomNameArabic = null;
        } else {
          _tmpShowroomNameArabic = _cursor.getString(_cursorIndexOfShowroomNameArabic);
        }
        _result.setShowroomNameArabic(_tmpShowroomNameArabic);
        final String _tmpCallLogId;
        if (_cursor.isNull(_cursorIndexOfCallLogId)) {
          _tmpCallLogId = null;
        } else {
          _tmpCallLogId = _cursor.getString(_cursorIndexOfCallLogId);
        }
        _result.setCallLogId(_tmpCallLogId);
        final String _tmpCallLogCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCallLogCreatedAt)) {
          _tmpCallLogCreatedAt = null;
        } else {
          _tmpCallLogCreatedAt = _cursor.getString(_cursorIndexOfCallLogCreatedAt);
        }
        _result.setCallLogCreatedAt(_tmpCallLogCreatedAt);
        final String _tmpShowroomUuid;
        if (_cursor.isNull(_cursorIndexOfShowroomUuid)) {
          _tmpShowroomUuid = null;
        } else {
          _tmpShowroomUuid = _cursor.getString(_cursorIndexOfShowroomUuid);
        }
        _result.setShowroomUuid(_tmpShowroomUuid);
        final String _tmpShareUrl;
        if (_cursor.isNull(_cursorIndexOfShareUrl)) {
          _tmpShareUrl = null;
        } else {
          _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        }
        _result.setShareUrl(_tmpShareUrl);
        final String _tmpInActiveSince;
        if (_cursor.isNull(_cursorIndexOfInActiveSince)) {
          _tmpInActiveSince = null;
        } else {
          _tmpInActiveSince = _cursor.getString(_cursorIndexOfInActiveSince);
        }
        _result.setInActiveSince(_tmpInActiveSince);
        final int _tmpShowroomId;
        _tmpShowroomId = _cursor.getInt(_cursorIndexOfShowroomId);
        _result.setShowroomId(_tmpShowroomId);
        final int _tmpViewsCount;
        _tmpViewsCount = _cursor.getInt(_cursorIndexOfViewsCount);
        _result.setViewsCount(_tmpViewsCount);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _result.setRemarks(_tmpRemarks);
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfSold)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfSold);
        }
        final Boolean _tmpSold;
        if (_tmp_10 == null) {
          _tmpSold = null;
        } else {
          _tmpSold = _tmp_10 != 0;
        }
        _result.setSold(_tmpSold);
      } else {
        // With no matching row, for example getFavById(42) when id 42 was never stored, the result
        // is null rather than an exception, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup as getAllFavs, done whether mapping finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because this class creates its own Converters in a field and needs no
   * converter instance supplied by the database.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
