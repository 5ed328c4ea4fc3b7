/*
 * Stores and reads home-screen suggestion rows in the SQLite table homesuggest through Room, as
 * the implementation of HomeSuggestDao. Each write runs inside a transaction on the shared
 * RoomDatabase. Delete statements are compiled once as SharedSQLiteStatement objects, acquired for
 * each call and released afterwards. Reads bind a RoomSQLiteQuery and copy cursor columns, matched
 * by name, into HomeSuggestEntity objects. list and deleteSurplus use the same "ORDER BY t DESC
 * LIMIT 4" window, so calling deleteSurplus after insert trims the table to rows whose nameStr
 * appears among the four newest rows.
 */
package org.alrilix.alrilix.data.dao;

import android.database.Cursor;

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

import org.alrilix.alrilix.data.entity_db.HomeSuggestEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HomeSuggestDao_Impl implements HomeSuggestDao {
  // Database that every statement and query runs against; it also provides the transactions
  // wrapping each write.
  private final RoomDatabase __db;

  // Holds the compiled INSERT and copies each entity's fields into its placeholders.
  private final EntityInsertionAdapter<HomeSuggestEntity> __insertionAdapterOfHomeSuggestEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSurplus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HomeSuggestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeSuggestEntity = new EntityInsertionAdapter<HomeSuggestEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity with id 0 is written without an
        // explicit id, while any other id is stored as given. OR ABORT means a constraint
        // conflict, such as a duplicate id, aborts the statement and throws.
        return "INSERT OR ABORT INTO `homesuggest` (`id`,`nameStr`,`categoryStr`,`subclassStr`,`idjm`,`t`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, HomeSuggestEntity value) {
        // Placeholder indices must follow the column order in the INSERT text. The id and t values
        // are bound as longs, and null strings are bound as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getNameStr() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNameStr());
        }
        if (value.getCategoryStr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryStr());
        }
        if (value.getSubclassStr() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubclassStr());
        }
        if (value.getIdjm() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIdjm());
        }
        // t is the column that list and deleteSurplus sort by, newest first.
        stmt.bindLong(6, value.getT());
      }
    };
    // Each SharedSQLiteStatement is reused across calls. acquire hands out the shared compiled
    // statement while no other call holds it.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQL "=" never matches NULL, so passing null for any argument deletes nothing, even when
        // stored columns are NULL.
        final String _query = "DELETE FROM homesuggest WHERE categoryStr = ? AND subclassStr = ? AND nameStr = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on category and name only, so rows with any subclass are removed.
        final String _query = "DELETE FROM homesuggest WHERE categoryStr = ? AND nameStr = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSurplus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps every row whose name is among the names of the four newest rows by t. A name
        // shared by several rows keeps all of them, so more than four rows can remain. If one of
        // those four names is NULL, NOT IN yields NULL for every row and nothing is deleted.
        final String _query = "DELETE FROM homesuggest WHERE nameStr NOT IN (SELECT nameStr FROM homesuggest ORDER BY t DESC LIMIT 4)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM homesuggest WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM homesuggest";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HomeSuggestEntity... entities) {
    // Room check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are inserted in one transaction. If any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
      __insertionAdapterOfHomeSuggestEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String categoryStr, final String subclassStr, final String nameStr) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts. The outer finally returns the statement
    // for reuse even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (categoryStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoryStr);
    }
    _argIndex = 2;
    if (subclassStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subclassStr);
    }
    _argIndex = 3;
    if (nameStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nameStr);
    }
    try {
      __db.beginTransaction();
      try {
        // The number of affected rows is discarded, so a delete that matches nothing is silent.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteByName(final String categoryStr, final String nameStr) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
    int _argIndex = 1;
    if (categoryStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoryStr);
    }
    _argIndex = 2;
    if (nameStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nameStr);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByName.release(_stmt);
    }
  }

  @Override
  public void deleteSurplus() {
    __db.assertNotSuspendingTransaction();
    // Takes no arguments; the ranking of newest rows happens inside the SQL itself.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSurplus.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSurplus.release(_stmt);
    }
  }

  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The int id is widened to long for binding.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Empties the table in one statement inside its own transaction.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<HomeSuggestEntity> list() {
    // Returns at most four rows, newest t first. The query does not fix the order among rows with
    // equal t.
    final String _sql = "SELECT * FROM homesuggest ORDER BY t DESC LIMIT 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. A missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameStr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameStr");
      final int _cursorIndexOfCategoryStr = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryStr");
      final int _cursorIndexOfSubclassStr = CursorUtil.getColumnIndexOrThrow(_cursor, "subclassStr");
      final int _cursorIndexOfIdjm = CursorUtil.getColumnIndexOrThrow(_cursor, "idjm");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
      // The list is presized to the cursor's row count, which is at most four here.
      final List<HomeSuggestEntity> _result = new ArrayList<HomeSuggestEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HomeSuggestEntity _item;
        _item = new HomeSuggestEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpNameStr;
        // Nullable text columns keep NULL as Java null.
        if (_cursor.isNull(_cursorIndexOfNameStr)) {
          _tmpNameStr = null;
        } else {
          _tmpNameStr = _cursor.getString(_cursorIndexOfNameStr);
        }
        _item.setNameStr(_tmpNameStr);
        final String _tmpCategoryStr;
        if (_cursor.isNull(_cursorIndexOfCategoryStr)) {
          _tmpCategoryStr = null;
        } else {
          _tmpCategoryStr = _cursor.getString(_cursorIndexOfCategoryStr);
        }
        _item.setCategoryStr(_tmpCategoryStr);
        final String _tmpSubclassStr;
        if (_cursor.isNull(_cursorIndexOfSubclassStr)) {
          _tmpSubclassStr = null;
        } else {
          _tmpSubclassStr = _cursor.getString(_cursorIndexOfSubclassStr);
        }
        _item.setSubclassStr(_tmpSubclassStr);
        final String _tmpIdjm;
        if (_cursor.isNull(_cursorIndexOfIdjm)) {
          _tmpIdjm = null;
        } else {
          _tmpIdjm = _cursor.getString(_cursorIndexOfIdjm);
        }
        _item.setIdjm(_tmpIdjm);
        _item.setT(_cursor.getInt(_cursorIndexOfT));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both success and exception, so the cursor is always closed and the query object
      // returned to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HomeSuggestEntity getOne(final String categoryStr, final String subclassStr, final String nameStr) {
    // LIMIT 1 means that if several rows match, the query does not determine which one is
    // returned.
    final String _sql = "SELECT * FROM homesuggest WHERE categoryStr = ? AND subclassStr = ? AND nameStr = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (categoryStr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryStr);
    }
    _argIndex = 2;
    if (subclassStr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subclassStr);
    }
    _argIndex = 3;
    if (nameStr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameStr);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameStr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameStr");
      final int _cursorIndexOfCategoryStr = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryStr");
      final int _cursorIndexOfSubclassStr = CursorUtil.getColumnIndexOrThrow(_cursor, "subclassStr");
      final int _cursorIndexOfIdjm = CursorUtil.getColumnIndexOrThrow(_cursor, "idjm");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
      final HomeSuggestEntity _result;
      // With no matching row the method returns null, which callers must handle. As with delete, a
      // null argument never matches.
      if(_cursor.moveToFirst()) {
        _result = new HomeSuggestEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpNameStr;
        if (_cursor.isNull(_cursorIndexOfNameStr)) {
          _tmpNameStr = null;
        } else {
          _tmpNameStr = _cursor.getString(_cursorIndexOfNameStr);
        }
        _result.setNameStr(_tmpNameStr);
        final String _tmpCategoryStr;
        if (_cursor.isNull(_cursorIndexOfCategoryStr)) {
          _tmpCategoryStr = null;
        } else {
          _tmpCategoryStr = _cursor.getString(_cursorIndexOfCategoryStr);
        }
        _result.setCategoryStr(_tmpCategoryStr);
        final String _tmpSubclassStr;
        if (_cursor.isNull(_cursorIndexOfSubclassStr)) {
          _tmpSubclassStr = null;
        } else {
          _tmpSubclassStr = _cursor.getString(_cursorIndexOfSubclassStr);
        }
        _result.setSubclassStr(_tmpSubclassStr);
        final String _tmpIdjm;
        if (_cursor.isNull(_cursorIndexOfIdjm)) {
          _tmpIdjm = null;
        } else {
          _tmpIdjm = _cursor.getString(_cursorIndexOfIdjm);
        }
        _result.setIdjm(_tmpIdjm);
        _result.setT(_cursor.getInt(_cursorIndexOfT));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The DAO uses no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
