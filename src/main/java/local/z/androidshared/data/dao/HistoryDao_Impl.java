/*
 * Runs the three HistoryDao operations on a RoomDatabase with hand-written SQL. The insertion
 * adapter is built once in the constructor; it holds the INSERT OR REPLACE text and binds the 24
 * entity fields in column order. Both reads acquire a pooled RoomSQLiteQuery, run it through
 * DBUtil and turn rows into entities with __entityCursorConverter, which finds each column by
 * name. The column list in createQuery, the bind indexes and the converter's names must stay in
 * step with the history table.
 */
package local.z.androidshared.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import local.z.androidshared.data.entity_db.HistoryEntity;

/**
 * Implementation of HistoryDao for the history table, written in the shape room-compiler
 * generates; each write runs in its own transaction on the given database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDao_Impl implements HistoryDao {
  // Every statement and transaction in this class runs on this database.
  private final RoomDatabase __db;

  // Created once and reused; it prepares the insert statement and calls bind for each entity it
  // writes.
  private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
      @Override
      protected String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns a new rowid; a stored id replaces its row.
        return "INSERT OR REPLACE INTO `history` (`id`,`newId`,`nameStr`,`categoryName`,`author`,`cont`,`chapterNewId`,`chapterName`,`chapterCurrent`,`chapterTotal`,`chapterPageStatus`,`posTopOrFull`,`posBottom`,`filterName`,`spCategory`,`subclassName`,`pageIndex`,`pageScrollPosition`,`pageScrollOffsetY`,`fromMainPage`,`t`,`indexTitle`,`indexPy`,`indexFullPy`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list in createQuery. bindString does not
      // accept null, so every string field needs a value.
      @Override
      protected void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getNewId());
        stmt.bindString(3, value.getNameStr());
        stmt.bindString(4, value.getCategoryName());
        stmt.bindString(5, value.getAuthor());
        stmt.bindString(6, value.getCont());
        stmt.bindString(7, value.getChapterNewId());
        stmt.bindString(8, value.getChapterName());
        stmt.bindLong(9, value.getChapterCurrent());
        stmt.bindLong(10, value.getChapterTotal());
        stmt.bindString(11, value.getChapterPageStatus());
        stmt.bindLong(12, value.getPosTopOrFull());
        stmt.bindLong(13, value.getPosBottom());
        stmt.bindString(14, value.getFilterName());
        stmt.bindString(15, value.getSpCategory());
        stmt.bindString(16, value.getSubclassName());
        stmt.bindLong(17, value.getPageIndex());
        stmt.bindLong(18, value.getPageScrollPosition());
        stmt.bindLong(19, value.getPageScrollOffsetY());
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        stmt.bindLong(20, value.getFromMainPage() ? 1 : 0);
        // The converter reads t back with getInt, so a stored value must fit in 32 bits to return
        // unchanged.
        stmt.bindLong(21, value.getT());
        stmt.bindString(22, value.getIndexTitle());
        stmt.bindString(23, value.getIndexPy());
        stmt.bindString(24, value.getIndexFullPy());
      }
    };
  }

  @Override
  public void insertOrUpdate(final HistoryEntity entity) {
    // Room throws here if the call is made inside a suspending (coroutine) transaction, where a
    // blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryEntity.insert(entity);
      // This is reached only when insert did not throw; endTransaction then commits, and otherwise
      // it rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HistoryEntity> list() {
    final String _sql = "SELECT * FROM history ORDER BY t DESC";
    // The statement is taken from Room's pool with room for 0 arguments; release in the finally
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // maybeCopy false keeps the live cursor instead of a copy, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list in advance; an empty table gives an empty list, not null.
      final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      // The cursor and statement are freed even when a row fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HistoryEntity getSpecialOne(final String filterName, final String spCategory, final String subclassName) {
    // Only rows with categoryName 'Special' match; with several matches and no ORDER BY, LIMIT 1
    // returns whichever row SQLite reaches first.
    final String _sql = "SELECT * FROM history WHERE categoryName = 'Special' AND filterName = ? AND spCategory = ? AND subclassName = ? LIMIT 1";
    // 3 is the number of ? placeholders, bound in the order filterName, spCategory, subclassName.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, filterName);
    _statement.bindString(2, spCategory);
    _statement.bindString(3, subclassName);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // moveToFirst is false when nothing matches, and the method then returns null.
      return _cursor.moveToFirst() ? __entityCursorConverter(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Each column index is looked up by name, so the column order of SELECT * does not matter; a
  // missing column throws IllegalArgumentException.
  private HistoryEntity __entityCursorConverter(Cursor _cursor) {
    final HistoryEntity _item = new HistoryEntity();
    _item.setId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
    _item.setNewId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "newId")));
    _item.setNameStr(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "nameStr")));
    _item.setCategoryName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName")));
    _item.setAuthor(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "author")));
    _item.setCont(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cont")));
    _item.setChapterNewId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "chapterNewId")));
    _item.setChapterName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName")));
    _item.setChapterCurrent(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCurrent")));
    _item.setChapterTotal(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "chapterTotal")));
    _item.setChapterPageStatus(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "chapterPageStatus")));
    _item.setPosTopOrFull(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "posTopOrFull")));
    _item.setPosBottom(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "posBottom")));
    _item.setFilterName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "filterName")));
    _item.setSpCategory(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "spCategory")));
    _item.setSubclassName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "subclassName")));
    _item.setPageIndex(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex")));
    _item.setPageScrollPosition(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "pageScrollPosition")));
    _item.setPageScrollOffsetY(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "pageScrollOffsetY")));
    // Any non-zero stored integer reads back as true.
    _item.setFromMainPage(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "fromMainPage")) != 0);
    _item.setT(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "t")));
    _item.setIndexTitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "indexTitle")));
    _item.setIndexPy(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "indexPy")));
    _item.setIndexFullPy(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "indexFullPy")));
    return _item;
  }

  // Returns an empty list because this DAO declares no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
