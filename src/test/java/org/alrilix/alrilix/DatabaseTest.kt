/*
 * Builds a database file by hand with the version-17 tables and rows, then opens the app's
 * database over it and checks what the upgrade left behind. The checks cover the version number,
 * the homerec rows now read through homeSuggest, which muser passwords survive, the emptied praise
 * table, and a history table that takes writes. The old file has to be complete and closed before
 * any call goes through App.db, because the upgrade runs when App.db opens that file.
 */
package org.alrilix.alrilix

import android.database.sqlite.SQLiteDatabase
import org.alrilix.alrilix.data.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A version-17 file from an old install opens as the one database at version 23, its rows moved. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    @Test
    fun version17FileUpgradesTo23() {
        // The path App.db opens, so the upgrade runs on the hand-made file and not on a new one.
        val path = RuntimeEnvironment.getApplication().getDatabasePath(AppDatabase.NAME)
        // In a fresh Robolectric sandbox the databases directory may not exist yet, and
        // openOrCreateDatabase would fail without it.
        path.parentFile!!.mkdirs()
        // use closes the raw handle before App.db opens the same file below.
        SQLiteDatabase.openOrCreateDatabase(path, null).use { old ->
            old.execSQL("CREATE TABLE muser (uid TEXT PRIMARY KEY NOT NULL,id INTEGER NOT NULL,phone TEXT NOT NULL,email TEXT NOT NULL,nick TEXT NOT NULL,pwd TEXT NOT NULL,isJiami INTEGER NOT NULL,daka INTEGER NOT NULL,last INTEGER NOT NULL,viptime INTEGER NOT NULL)")
            old.execSQL("CREATE TABLE fav (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,favId INTEGER NOT NULL,title TEXT NOT NULL,type INTEGER NOT NULL,extra TEXT)")
            old.execSQL("CREATE TABLE word (id INTEGER PRIMARY KEY,nameStr TEXT)")
            old.execSQL("CREATE TABLE praise (id INTEGER PRIMARY KEY,nid TEXT)")
            old.execSQL("CREATE TABLE homerec (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,nameStr TEXT NOT NULL,type TEXT NOT NULL,specialType TEXT NOT NULL,idjm TEXT NOT NULL,t INTEGER NOT NULL)")
            // u1 has isJiami 1 and pwd 'secret-jm', while u2 has isJiami 0. The check below
            // expects only u1's value to end up in pwdjm.
            old.execSQL("INSERT INTO muser VALUES ('u1',1,'139','a@b','甲','secret-jm',1,3,100,200),('u2',2,'138','c@d','乙','plain',0,0,100,0)")
            old.execSQL("INSERT INTO praise VALUES (1,'p1')")
            // The row with type '7' is the only one left out of the expected suggestions.
            old.execSQL("INSERT INTO homerec (nameStr,type,specialType,idjm,t) VALUES ('李白','0','1','',30),('思念','1','0','',20),('论语','2','9','b5',10),('旧','7','0','',40)")
            // This writes the file's user_version, which makes the open below take the path from
            // 17 to 23.
            old.version = 17
        }

        val db = App.db
        val suggests = TestSupport.db { db.homeSuggest().list() }
        assertEquals(23, TestSupport.db { db.openHelper.readableDatabase.version })
        assertEquals(
            listOf("李白 Poem Author", "思念 Famous Leixing", "论语 Book Undefined"),
            suggests.map { "${it.nameStr} ${it.categoryStr} ${it.subclassStr}" }
        )
        val users = TestSupport.db {
            db.openHelper.readableDatabase.query("SELECT uid, pwdjm, sviptime FROM muser ORDER BY uid").use { c ->
                generateSequence { if (c.moveToNext()) "${c.getString(0)}:${c.getString(1)}:${c.getInt(2)}" else null }.toList()
            }
        }
        // sviptime comes out as -1 for both users, although viptime held 200 and 0.
        assertEquals("an encrypted password is kept, a plain one is dropped", listOf("u1:secret-jm:-1", "u2::-1"), users)
        assertEquals(0, TestSupport.db { db.openHelper.readableDatabase.query("SELECT * FROM praise").use { it.count } })
        // the tables of the build work on the upgraded file
        TestSupport.db { db.history().insertOrUpdate(local.z.androidshared.data.entity_db.HistoryEntity.create("春天", local.z.androidshared.ConstShared.Category.Poem, local.z.androidshared.ConstShared.Subclass.Leixing)) }
        assertEquals(1, TestSupport.db { db.history().list() }.size)
    }
}
