/*
 * Room DAO for the stored session user. insert() and update() share one column list and one
 * binder, bindUser, and differ only in conflict rule (ABORT against REPLACE). logout() clears the
 * flag on the stored rows and keeps the rows, and getLoggedInUser() maps the first flagged row
 * back into a User. The shared Converters turns roles into text on write and back into a list on
 * read. Nullable text and Boolean columns go through small helpers on both paths, so NULL stays
 * null.
 */
package ae.lanlafen.mobileapp.models.room;

import ae.lanlafen.mobileapp.models.User;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room access to the `User` table that holds the session, written in the style of FavDao_Impl.
 * localId is generated on insert (nullif(?, 0) turns the default 0 into NULL), so the same server
 * user can be stored again after logout() has cleared isLoggedIn on the old row.
 */
@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Appended to both INSERT heads, so a column added here needs a matching index in bindUser and a
   * read in getLoggedInUser.
   */
  private static final String COLUMNS = "(`localId`,`id`,`userId`,`name`,`email`,`phone`,`avatar`,`token`,`roles`,`emailVerifiedAt`,`isSocialLogin`,`areNotificationsEnabled`,`showroomUuid`,`isLoggedIn`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";

  private final RoomDatabase __db;

  private final Converters __converters = new Converters();

  /**
   * Used by insert(): a key conflict makes the insert throw, and the transaction then ends without
   * being marked successful, so it rolls back.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * Used by update(): a User with localId 5 replaces row 5, but one with localId 0 is bound as
   * NULL and so becomes a new row.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser_1;

  /**
   * One compiled statement reused across logout() calls, acquired and released around each run.
   */
  private final SharedSQLiteStatement __preparedStmtOfLogout;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `User` " + COLUMNS;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        bindUser(stmt, value);
      }
    };
    this.__insertionAdapterOfUser_1 = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `User` " + COLUMNS;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        bindUser(stmt, value);
      }
    };
    this.__preparedStmtOfLogout = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the flag on every logged-in row at once, so several stale sessions are all ended.
        return "UPDATE user set isLoggedIn = 0 where isLoggedIn = 1";
      }
    };
  }

  /**
   * Binds the 14 columns in the order of COLUMNS. Boolean? columns store NULL, 0 or 1.
   */
  private void bindUser(SupportSQLiteStatement stmt, User value) {
    // A localId of 0 turns into NULL through the first placeholder, and SQLite then assigns the
    // key.
    stmt.bindLong(1, value.getLocalId());
    stmt.bindString(2, value.getId());
    bindText(stmt, 3, value.getUserId());
    bindText(stmt, 4, value.getName());
    bindText(stmt, 5, value.getEmail());
    bindText(stmt, 6, value.getPhone());
    bindText(stmt, 7, value.getAvatar());
    bindText(stmt, 8, value.getToken());
    // A null result from the converter is stored as NULL by bindText.
    bindText(stmt, 9, __converters.arrayListToString(value.getRoles()));
    bindText(stmt, 10, value.getEmailVerifiedAt());
    bindFlag(stmt, 11, value.isSocialLogin());
    bindFlag(stmt, 12, value.getAreNotificationsEnabled());
    bindText(stmt, 13, value.getShowroomUuid());
    // Stored as 0 or 1 to match the logout and select conditions.
    stmt.bindLong(14, value.isLoggedIn() ? 1 : 0);
  }

  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindFlag(SupportSQLiteStatement stmt, int index, Boolean value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value ? 1 : 0);
    }
  }

  @Override
  public void insert(final User user) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful must run before endTransaction; if the insert throws, it is skipped
    // and the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser_1.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void logout() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is handed
    // back even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfLogout.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfLogout.release(_stmt);
    }
  }

  @Override
  public User getLoggedInUser() {
    // Without ORDER BY, which flagged row comes first when several exist is left to SQLite.
    final String _sql = "SELECT * FROM user where isLoggedIn == 1 limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No logged-in row yields null, not an empty User.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final User _result = new User();
      _result.setLocalId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "localId")));
      _result.setId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
      _result.setUserId(text(_cursor, "userId"));
      _result.setName(text(_cursor, "name"));
      _result.setEmail(text(_cursor, "email"));
      _result.setPhone(text(_cursor, "phone"));
      _result.setAvatar(text(_cursor, "avatar"));
      _result.setToken(text(_cursor, "token"));
      _result.setRoles(__converters.stringToArrayList(text(_cursor, "roles")));
      _result.setEmailVerifiedAt(text(_cursor, "emailVerifiedAt"));
      _result.setSocialLogin(flag(_cursor, "isSocialLogin"));
      _result.setAreNotificationsEnabled(flag(_cursor, "areNotificationsEnabled"));
      _result.setShowroomUuid(text(_cursor, "showroomUuid"));
      // Any non-zero value reads as logged in, matching what bindUser writes.
      _result.setLoggedIn(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isLoggedIn")) != 0);
      return _result;
    } finally {
      _cursor.close();
      // Closing the cursor and releasing the pooled query both happen on every path, including the
      // early null return.
      _statement.release();
    }
  }

  /**
   * Checks for NULL first, so a NULL column gives null; a missing column makes
   * getColumnIndexOrThrow throw.
   */
  private static String text(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /**
   * NULL stays null, any other value is true when non-zero.
   */
  private static Boolean flag(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
  }

  /**
   * Lists no converter classes to be supplied from outside; Converters is created directly in this
   * class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
