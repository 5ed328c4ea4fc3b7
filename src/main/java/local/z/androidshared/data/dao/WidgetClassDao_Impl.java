/*
 * Answers WidgetClassDao.list() against the widgetclass table through the RoomDatabase it is
 * given. It runs the fixed SELECT, copies each cursor row into a new WidgetClassEntity column by
 * column, and releases the cursor and the query afterwards.
 */
package local.z.androidshared.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import local.z.androidshared.data.entity_db.WidgetClassEntity;

/**
 * Implementation of WidgetClassDao for the widgetclass table, written in the shape room-compiler
 * generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetClassDao_Impl implements WidgetClassDao {
  private final RoomDatabase __db;

  public WidgetClassDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<WidgetClassEntity> list() {
    final String _sql = "SELECT * FROM widgetclass ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room rejects this blocking query when the calling thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count, so an empty table gives an empty list, not null.
      final List<WidgetClassEntity> _result = new ArrayList<WidgetClassEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WidgetClassEntity _item = new WidgetClassEntity();
        // A column missing from the result throws instead of leaving a default value.
        _item.setId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
        _item.setNameStr(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "nameStr")));
        _item.setCategoryStr(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "categoryStr")));
        _item.setSubclassStr(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "subclassStr")));
        _result.add(_item);
      }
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
