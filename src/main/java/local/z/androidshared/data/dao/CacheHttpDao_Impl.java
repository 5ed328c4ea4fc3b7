package local.z.androidshared.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import local.z.androidshared.data.entity_db.CacheHttpEntity;

/**
 * Implementation of CacheHttpDao for the cachehttp table, written in the shape room-compiler
 * generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheHttpDao_Impl implements CacheHttpDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CacheHttpEntity> __insertionAdapterOfCacheHttpEntity;

  public CacheHttpDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheHttpEntity = new EntityInsertionAdapter<CacheHttpEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `cachehttp` (`key64`,`cont`,`expire`,`sizeKb`,`lastUpdate`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CacheHttpEntity value) {
        stmt.bindString(1, value.getKey64());
        stmt.bindString(2, value.getCont());
        stmt.bindLong(3, value.getExpire());
        stmt.bindLong(4, value.getSizeKb());
        stmt.bindLong(5, value.getLastUpdate());
      }
    };
  }

  @Override
  public void insertOrUpdate(final CacheHttpEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheHttpEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CacheHttpEntity get(final String key64) {
    final String _sql = "SELECT * FROM cachehttp WHERE key64 = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, key64);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final CacheHttpEntity _result = new CacheHttpEntity();
      _result.setKey64(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "key64")));
      _result.setCont(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cont")));
      _result.setExpire(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "expire")));
      _result.setSizeKb(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "sizeKb")));
      _result.setLastUpdate(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate")));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
