package org.alrilix.alrilix.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import local.z.androidshared.data.dao.HistoryDao;
import local.z.androidshared.data.dao.HistoryDao_Impl;
import local.z.androidshared.data.dao.WidgetClassDao;
import local.z.androidshared.data.dao.WidgetClassDao_Impl;

import org.alrilix.alrilix.data.dao.HomeSuggestDao;
import org.alrilix.alrilix.data.dao.HomeSuggestDao_Impl;

/**
 * Hand-written in the shape room-compiler generates (Room finds it by the "_Impl" suffix). The
 * tables are created as DataMigrates leaves them at version 23, so a fresh install and an upgraded
 * file hold the same schema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private static final String IDENTITY_HASH = "a1f0c3d2e5b4978610fedcba98765432";

  private static final String[] TABLES = {"homesuggest", "history", "cachehttp", "widgetclass"};

  private volatile HomeSuggestDao _homeSuggestDao;

  private volatile HistoryDao _historyDao;

  private volatile WidgetClassDao _widgetClassDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(23) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS homesuggest (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,nameStr TEXT NOT NULL,categoryStr TEXT NOT NULL,subclassStr TEXT NOT NULL,idjm TEXT NOT NULL,t INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_homesuggest_t ON homesuggest (t)");
        db.execSQL("CREATE TABLE IF NOT EXISTS history (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,newId TEXT NOT NULL,nameStr TEXT NOT NULL,categoryName TEXT NOT NULL,author TEXT NOT NULL,"
            + "cont TEXT NOT NULL,chapterNewId TEXT NOT NULL,chapterName TEXT NOT NULL,chapterCurrent INTEGER NOT NULL,chapterTotal INTEGER NOT NULL,chapterPageStatus TEXT NOT NULL,"
            + "posTopOrFull INTEGER NOT NULL,posBottom INTEGER NOT NULL,filterName TEXT NOT NULL,spCategory TEXT NOT NULL,subclassName TEXT NOT NULL,pageIndex INTEGER NOT NULL,pageScrollPosition INTEGER NOT NULL,"
            + "pageScrollOffsetY INTEGER NOT NULL,fromMainPage INTEGER NOT NULL,t INTEGER NOT NULL,indexTitle TEXT NOT NULL,indexPy TEXT NOT NULL,indexFullPy TEXT NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_history_t ON history (t)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_history_newId_categoryName ON history (newId,categoryName)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_history_filterName_subclassName ON history (filterName,subclassName)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_history_categoryName ON history (categoryName)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_history_indexTitle ON history (indexTitle)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_history_indexPy ON history (indexPy)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_history_indexFullPy ON history (indexFullPy)");
        db.execSQL("CREATE TABLE IF NOT EXISTS cachehttp (key64 TEXT PRIMARY KEY NOT NULL,cont TEXT NOT NULL,expire INTEGER NOT NULL,sizeKb INTEGER NOT NULL,lastUpdate INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS widgetclass (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,nameStr TEXT NOT NULL,categoryStr TEXT NOT NULL,subclassStr TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final TableInfo[] _expected = {
          table("homesuggest", new String[] {"id", "INTEGER", "nameStr", "TEXT", "categoryStr", "TEXT", "subclassStr", "TEXT", "idjm", "TEXT", "t", "INTEGER"},
              index("index_homesuggest_t", "t")),
          table("history", new String[] {"id", "INTEGER", "newId", "TEXT", "nameStr", "TEXT", "categoryName", "TEXT", "author", "TEXT", "cont", "TEXT",
              "chapterNewId", "TEXT", "chapterName", "TEXT", "chapterCurrent", "INTEGER", "chapterTotal", "INTEGER", "chapterPageStatus", "TEXT",
              "posTopOrFull", "INTEGER", "posBottom", "INTEGER", "filterName", "TEXT", "spCategory", "TEXT", "subclassName", "TEXT", "pageIndex", "INTEGER",
              "pageScrollPosition", "INTEGER", "pageScrollOffsetY", "INTEGER", "fromMainPage", "INTEGER", "t", "INTEGER", "indexTitle", "TEXT",
              "indexPy", "TEXT", "indexFullPy", "TEXT"},
              index("index_history_t", "t"), index("index_history_newId_categoryName", "newId", "categoryName"),
              index("index_history_filterName_subclassName", "filterName", "subclassName"), index("index_history_categoryName", "categoryName"),
              index("index_history_indexTitle", "indexTitle"), index("index_history_indexPy", "indexPy"), index("index_history_indexFullPy", "indexFullPy")),
          table("cachehttp", new String[] {"key64", "TEXT", "cont", "TEXT", "expire", "INTEGER", "sizeKb", "INTEGER", "lastUpdate", "INTEGER"}),
          table("widgetclass", new String[] {"id", "INTEGER", "nameStr", "TEXT", "categoryStr", "TEXT", "subclassStr", "TEXT"}),
        };
        for (TableInfo _info : _expected) {
          final TableInfo _existing = TableInfo.read(db, _info.name);
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, _info.name + ".\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, "5e4d3c2b1a09f8e7d6c5b4a392817065");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /** The entity's table: name/type pairs, the first column being the primary key. */
  private static TableInfo table(String name, String[] columns, TableInfo.Index... indices) {
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>();
    for (int i = 0; i < columns.length; i += 2) {
      _columns.put(columns[i], new TableInfo.Column(columns[i], columns[i + 1], true, i == 0 ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
    }
    return new TableInfo(name, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(Arrays.asList(indices)));
  }

  private static TableInfo.Index index(String name, String... columns) {
    final List<String> _orders = new ArrayList<String>();
    for (String ignored : columns) {
      _orders.add("ASC");
    }
    return new TableInfo.Index(name, false, Arrays.asList(columns), _orders);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HomeSuggestDao.class, HomeSuggestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WidgetClassDao.class, WidgetClassDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public HomeSuggestDao homeSuggest() {
    if (_homeSuggestDao == null) {
      synchronized (this) {
        if (_homeSuggestDao == null) {
          _homeSuggestDao = new HomeSuggestDao_Impl(this);
        }
      }
    }
    return _homeSuggestDao;
  }

  @Override
  public HistoryDao history() {
    if (_historyDao == null) {
      synchronized (this) {
        if (_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
      }
    }
    return _historyDao;
  }

  @Override
  public WidgetClassDao widgetClass() {
    if (_widgetClassDao == null) {
      synchronized (this) {
        if (_widgetClassDao == null) {
          _widgetClassDao = new WidgetClassDao_Impl(this);
        }
      }
    }
    return _widgetClassDao;
  }
}
