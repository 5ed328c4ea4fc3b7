/*
 * Moves the app's SQLite schema step by step from version 17 to 23 with one Room Migration object
 * per version increment, each running raw SQL against the SupportSQLiteDatabase that Room passes
 * to migrate. When these objects are given to Room it chains them by their start and end versions,
 * so a database at 19 runs 19-20, 20-21, 21-22 and 22-23 in that order. Each step assumes the
 * exact tables, columns and index names the previous step left. Tables whose columns change are
 * rebuilt by moving the old table aside, creating the new one, copying rows across and dropping
 * the old copy. Index names follow Room's index_<table>_<columns> pattern.
 */
package org.alrilix.alrilix

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import local.z.androidshared.ConstShared
import local.z.androidshared.mylog
import local.z.androidshared.tools.SharePreferenceTool

/**
 * A stateless singleton whose only members are Migration values. Each value is built once on first
 * access and can be handed to Room in any order, since Room picks the path from the versions each
 * object reports.
 */
object DataMigrates {

    /**
     * Splits stored passwords in muser into two columns, rebuilds fav with four columns and a
     * composite index, and adds an empty trade table. Every statement assumes the version 17
     * tables muser and fav exist; if one is missing, execSQL throws and the upgrade stops.
     */
    val MIGRATION_17_18 = object : Migration(17, 18) {
        override fun migrate(database: SupportSQLiteDatabase) {
            mylog("数据库版本升级17-18")

            //1.user表，字段重整
            database.execSQL("ALTER TABLE muser RENAME TO muserdelete")
            // The new muser takes the original name only after the old table was renamed aside, so
            // both exist while rows are copied. Its column order matters because the INSERT ...
            // SELECT statements below give no column list and fill by position: uid, id, phone,
            // email, nick, pwd, pwdjm, daka, last, viptime.
            database.execSQL("CREATE TABLE muser (uid TEXT PRIMARY KEY NOT NULL,id INTEGER NOT NULL,phone TEXT NOT NULL,email TEXT NOT NULL,nick TEXT NOT NULL,pwd TEXT NOT NULL,pwdjm TEXT NOT NULL,daka INTEGER NOT NULL,last INTEGER NOT NULL,viptime INTEGER NOT NULL)")
            // 已加密的密码存入pwdjm，未加密的存入pwd
            database.execSQL("insert into muser select uid,id,phone,email,nick,'',muserdelete.pwd,daka,last,viptime from muserdelete where muserdelete.isJiami = 1")
            // Rows with isJiami = 1 get pwd = '' and their old pwd in pwdjm, while rows with
            // isJiami = 0 keep it in pwd with pwdjm = ''. For example, an old row with pwd 'abc'
            // and isJiami 0 becomes pwd 'abc' and pwdjm ''. A row whose isJiami is any other
            // value, NULL included, matches neither filter and is not copied before muserdelete is
            // dropped.
            database.execSQL("insert into muser select uid,id,phone,email,nick,muserdelete.pwd,'',daka,last,viptime from muserdelete where muserdelete.isJiami = 0")
            // The drop comes only after both copies. If either INSERT throws, the migration stops
            // before this point.
            database.execSQL("DROP TABLE muserdelete")

            //2.fav表，字段重整，重建索引
            database.execSQL("CREATE TABLE favcmove (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,favId INTEGER NOT NULL,title TEXT NOT NULL,type INTEGER NOT NULL)")
            // Positional copy of the four kept columns into favcmove. Any other columns of the old
            // fav are discarded, and id keeps its value, so existing row ids survive the rebuild.
            database.execSQL("insert into favcmove select id,favId,title,type from fav")
            database.execSQL("DROP TABLE fav")
            // The copy is renamed to fav only after the original is dropped, which frees the name.
            // The index is created afterwards so that it belongs to the renamed table.
            database.execSQL("ALTER TABLE favcmove RENAME TO fav")
            // A composite index on (favId, type) whose name encodes table and columns.
            database.execSQL("CREATE INDEX index_fav_favId_type ON fav (favId,type)")

            //3.trade

            database.execSQL("CREATE TABLE trade (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,tradeId TEXT NOT NULL,itemId TEXT NOT NULL,payType TEXT NOT NULL,maxRetry INTEGER NOT NULL,lastRetry INTEGER NOT NULL,t INTEGER NOT NULL)")
            // trade starts with no rows and one index on t. Version 23 rebuilds this table again
            // (see MIGRATION_22_23).
            database.execSQL("CREATE INDEX index_trade_t ON trade (t)")

        }
    }

    /**
     * Replaces the generic fav table with four per-kind favorite tables, adds image, rebuilds
     * muser without pwd, and adds columns to word and praise. The old fav is dropped before any
     * new table is made. None of its rows reach favpoem, favmingju, favauthor or favbook, so those
     * four tables start empty.
     */
    val MIGRATION_18_19 = object : Migration(18, 19) {
        override fun migrate(database: SupportSQLiteDatabase) {
            mylog("数据库版本升级18-19")

            //0.删除fav表
            database.execSQL("DROP TABLE fav")

            //1.fav 新建表
            database.execSQL("CREATE TABLE favpoem (shiwenId INTEGER PRIMARY KEY NOT NULL,idsc TEXT NOT NULL,nid TEXT NOT NULL,title TEXT NOT NULL," +
                    "t INTEGER NOT NULL,scTag TEXT NOT NULL,dataType INTEGER NOT NULL,entity_type INTEGER NOT NULL,status INTEGER NOT NULL," +
                    "maxRetry INTEGER NOT NULL,author TEXT NOT NULL," +
                    "sdPy TEXT NOT NULL,sdAuthor TEXT NOT NULL)")
            // Each favorite table is keyed by its own item id column (shiwenId, mingjuId,
            // authorId, gujiId) and gets one index on t. The next three tables repeat this
            // pattern, and 20-21 drops these indexes by exactly these names.
            database.execSQL("CREATE INDEX index_favpoem_t ON favpoem (t)")

            database.execSQL("CREATE TABLE favmingju (mingjuId INTEGER PRIMARY KEY NOT NULL,idsc TEXT NOT NULL,nid TEXT NOT NULL,title TEXT NOT NULL,t INTEGER NOT NULL," +
                    "scTag TEXT NOT NULL,entity_type INTEGER NOT NULL,status INTEGER NOT NULL,maxRetry INTEGER NOT NULL,author TEXT NOT NULL,source TEXT NOT NULL," +
                    "sourceNid TEXT NOT NULL,guishu INTEGER NOT NULL)")
            database.execSQL("CREATE INDEX index_favmingju_t ON favmingju (t)")

            database.execSQL("CREATE TABLE favauthor (authorId INTEGER PRIMARY KEY NOT NULL,idsc TEXT NOT NULL,nid TEXT NOT NULL,title TEXT NOT NULL,t INTEGER NOT NULL," +
                    "scTag TEXT NOT NULL,entity_type INTEGER NOT NULL," +
                    "status INTEGER NOT NULL,maxRetry INTEGER NOT NULL,img TEXT NOT NULL)")
            database.execSQL("CREATE INDEX index_favauthor_t ON favauthor (t)")

            database.execSQL("CREATE TABLE favbook (gujiId INTEGER PRIMARY KEY NOT NULL,idsc TEXT NOT NULL,nid TEXT NOT NULL,title TEXT NOT NULL,t INTEGER NOT NULL," +
                    "scTag TEXT NOT NULL,status INTEGER NOT NULL,idjm TEXT NOT NULL,maxRetry INTEGER NOT NULL," +
                    "entity_type INTEGER NOT NULL)")
            database.execSQL("CREATE INDEX index_favbook_t ON favbook (t)")

            //2.image 表

            database.execSQL("CREATE TABLE image (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,nid TEXT NOT NULL,type INTEGER NOT NULL,picName TEXT NOT NULL,picChaodai TEXT NOT NULL,picAuthor TEXT NOT NULL," +
                    "picCangguan TEXT NOT NULL,picIdout TEXT NOT NULL,lastUpdatedTime INTEGER NOT NULL,lastVisitedTime INTEGER NOT NULL)")
            // image uses an autoincrement id with a composite (nid, type) index. The 19-20 step
            // drops this table again.
            database.execSQL("CREATE INDEX index_image_nid_type ON image (nid,type)")

            //3.muser修改默认值等 删除旧字段

            database.execSQL("CREATE TABLE userNew (uid TEXT PRIMARY KEY DEFAULT 'u' NOT NULL,id INTEGER NOT NULL,email TEXT NOT NULL," +
                    "phone TEXT NOT NULL,nick TEXT NOT NULL,pwdjm TEXT NOT NULL," +
                    "daka INTEGER NOT NULL,viptime INTEGER NOT NULL,last INTEGER NOT NULL)")

            // Unlike the 17-18 copy, this INSERT names its columns. Because of that, the different
            // column order of userNew (email before phone, viptime before last) does not misplace
            // values. The old pwd column is not selected, so its contents are lost. uid now
            // carries DEFAULT 'u'.
            database.execSQL(
                "INSERT INTO userNew (uid,id,phone,email,nick,pwdjm,daka,last,viptime) " +
                        "SELECT uid,id,phone,email,nick,pwdjm,daka,last,viptime FROM muser"
            )
            // Drop-then-rename leaves the table named muser again, which later steps rely on
            // (22-23 adds sviptime to muser).
            database.execSQL("DROP TABLE muser")
            database.execSQL("ALTER TABLE userNew RENAME TO muser")

            //4.word shangxi
            database.execSQL("ALTER TABLE word ADD COLUMN shangxi TEXT NOT NULL DEFAULT ''")

            // 5.praise 增加goodOrBad字段，删除未标记的记录
            database.execSQL("ALTER TABLE praise ADD COLUMN goodOrBad INTEGER NOT NULL DEFAULT -1")
            database.execSQL("DELETE FROM praise WHERE goodOrBad = -1")


        }
    }

    /**
     * Adds beipoem, replaces image, mp3 and cache with three cache tables, and adds pinyin search
     * columns with indexes to all four favorite tables. Apart from the dropped tables, no existing
     * rows are removed.
     */
    val MIGRATION_19_20 = object : Migration(19, 20) {
        override fun migrate(database: SupportSQLiteDatabase) {
            mylog("数据库版本升级19-20")
            // beipoem is keyed by nid. Its three index columns default to '', so inserts that omit
            // them still satisfy NOT NULL.
            database.execSQL(
                "CREATE TABLE beipoem (nid TEXT PRIMARY KEY NOT NULL,title TEXT NOT NULL,author TEXT NOT NULL,indexTitle TEXT NOT NULL DEFAULT ''," +
                        "indexPy TEXT NOT NULL DEFAULT '',indexFullPy TEXT NOT NULL DEFAULT '',isYiBei INTEGER NOT NULL,t INTEGER NOT NULL,entity_type INTEGER NOT NULL," +
                        "status INTEGER NOT NULL,maxRetry INTEGER NOT NULL,beiProgress INTEGER NOT NULL,beiString TEXT NOT NULL)"
            )
            // One index on t plus one per search column. 20-21 drops all four by these exact names
            // before rebuilding the table.
            database.execSQL("CREATE INDEX index_beipoem_t ON beipoem (t)")
            database.execSQL("CREATE INDEX index_beipoem_indexTitle ON beipoem (indexTitle)")
            database.execSQL("CREATE INDEX index_beipoem_indexPy ON beipoem (indexPy)")
            database.execSQL("CREATE INDEX index_beipoem_indexFullPy ON beipoem (indexFullPy)")

            database.execSQL("ALTER TABLE image ADD COLUMN entity_type INTEGER NOT NULL DEFAULT 46")

            // IF EXISTS lets each drop run whether or not the table is present, so a missing mp3
            // or cache table does not stop the upgrade. Dropping image also removes its
            // index_image_nid_type.
            database.execSQL("DROP TABLE IF EXISTS image")
            database.execSQL("DROP TABLE IF EXISTS mp3")
            database.execSQL("DROP TABLE IF EXISTS cache")

            // The two file caches share one shape: fileName as key, sizeKb for size in kilobytes,
            // and two time columns. Both start empty.
            database.execSQL("CREATE TABLE cachemp3 (fileName TEXT PRIMARY KEY NOT NULL,sizeKb INTEGER NOT NULL,lastUpdate INTEGER NOT NULL,upTime INTEGER NOT NULL)")
            database.execSQL("CREATE TABLE cacheimg (fileName TEXT PRIMARY KEY NOT NULL,sizeKb INTEGER NOT NULL,lastUpdate INTEGER NOT NULL,upTime INTEGER NOT NULL)")
            // cachehttp is keyed by key64 and keeps its body in cont next to an expire column.
            database.execSQL("CREATE TABLE cachehttp (key64 TEXT PRIMARY KEY NOT NULL,cont TEXT NOT NULL,expire INTEGER NOT NULL,sizeKb INTEGER NOT NULL,lastUpdate INTEGER NOT NULL)")

            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, so
            // every added column carries DEFAULT ''. Existing favorites therefore get empty index
            // strings until something rewrites them.
            database.execSQL("ALTER TABLE favpoem ADD COLUMN indexTitle TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE favpoem ADD COLUMN indexPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("ALTER TABLE favpoem ADD COLUMN indexFullPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("CREATE INDEX index_favpoem_indexTitle ON favpoem (indexTitle)")
            database.execSQL("CREATE INDEX index_favpoem_indexPy ON favpoem (indexPy)")
            database.execSQL("CREATE INDEX index_favpoem_indexFullPy ON favpoem (indexFullPy)")

            // Same three columns and three indexes as favpoem. 20-21 must drop these exact index
            // names before it rebuilds the table.
            database.execSQL("ALTER TABLE favmingju ADD COLUMN indexTitle TEXT NOT NULL DEFAULT  ''")
            database.execSQL("ALTER TABLE favmingju ADD COLUMN indexPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("ALTER TABLE favmingju ADD COLUMN indexFullPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("CREATE INDEX index_favmingju_indexTitle ON favmingju (indexTitle)")
            database.execSQL("CREATE INDEX index_favmingju_indexPy ON favmingju (indexPy)")
            database.execSQL("CREATE INDEX index_favmingju_indexFullPy ON favmingju (indexFullPy)")

            database.execSQL("ALTER TABLE favauthor ADD COLUMN indexTitle TEXT NOT NULL DEFAULT  ''")
            database.execSQL("ALTER TABLE favauthor ADD COLUMN indexPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("ALTER TABLE favauthor ADD COLUMN indexFullPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("CREATE INDEX index_favauthor_indexTitle ON favauthor (indexTitle)")
            database.execSQL("CREATE INDEX index_favauthor_indexPy ON favauthor (indexPy)")
            database.execSQL("CREATE INDEX index_favauthor_indexFullPy ON favauthor (indexFullPy)")

            database.execSQL("ALTER TABLE favbook ADD COLUMN indexTitle TEXT NOT NULL DEFAULT  ''")
            database.execSQL("ALTER TABLE favbook ADD COLUMN indexPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("ALTER TABLE favbook ADD COLUMN indexFullPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("CREATE INDEX index_favbook_indexTitle ON favbook (indexTitle)")
            database.execSQL("CREATE INDEX index_favbook_indexPy ON favbook (indexPy)")
            database.execSQL("CREATE INDEX index_favbook_indexFullPy ON favbook (indexFullPy)")
        }
    }

    /**
     * Rebuilds the four favorite tables to drop columns and rename some: favmingju to favfamous,
     * mingjuId to famousId, img to imgUrl, gujiId to bookId. It also converts homerec into
     * homesuggest, rebuilds beipoem without entity_type, and creates daka, poemsheet,
     * poemsheetchild, note, history and redpoint.
     */
    val MIGRATION_20_21 = object : Migration(20, 21) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // startVersion and endVersion are the values passed to the Migration constructor, so
            // this logs 20-21 without writing the numbers twice.
            mylog("数据库版本升级$startVersion-$endVersion")
            // 1.fav各表改名为临时表
            database.execSQL("ALTER TABLE favpoem RENAME TO favpoemold")
            database.execSQL("ALTER TABLE favmingju RENAME TO favfamousold")
            database.execSQL("ALTER TABLE favauthor RENAME TO favauthorold")
            database.execSQL("ALTER TABLE favbook RENAME TO favbookold")

            // 2.重建fav
            //favpoem 删除dataType、entity_type字段
            database.execSQL("DROP INDEX index_favpoem_t")
            // SQLite index names are unique across the whole schema, and these names stay attached
            // to favpoemold after the rename. All four must be dropped before the new favpoem can
            // create indexes with the same names; otherwise CREATE INDEX fails because the name
            // already exists.
            database.execSQL("DROP INDEX index_favpoem_indexTitle")
            database.execSQL("DROP INDEX index_favpoem_indexPy")
            database.execSQL("DROP INDEX index_favpoem_indexFullPy")
            // The new favpoem has the 19-20 columns minus dataType and entity_type. Its index
            // columns are declared without defaults.
            database.execSQL("CREATE TABLE favpoem (shiwenId INTEGER PRIMARY KEY NOT NULL,idsc TEXT NOT NULL,nid TEXT NOT NULL,title TEXT NOT NULL," +
                    "t INTEGER NOT NULL,scTag TEXT NOT NULL,status INTEGER NOT NULL,maxRetry INTEGER NOT NULL,author TEXT NOT NULL," +
                    "sdPy TEXT NOT NULL,sdAuthor TEXT NOT NULL,indexTitle TEXT NOT NULL,indexPy TEXT NOT NULL,indexFullPy TEXT NOT NULL)")
            database.execSQL("CREATE INDEX index_favpoem_t ON favpoem (t)")
            database.execSQL("CREATE INDEX index_favpoem_indexTitle ON favpoem (indexTitle)")
            database.execSQL("CREATE INDEX index_favpoem_indexPy ON favpoem (indexPy)")
            database.execSQL("CREATE INDEX index_favpoem_indexFullPy ON favpoem (indexFullPy)")
            // The explicit column lists copy only the shared columns, so dataType and entity_type
            // in favpoemold are simply not selected. shiwenId stays the primary key, so each row
            // keeps its id.
            database.execSQL("INSERT INTO favpoem (shiwenId,idsc,nid,title,t," +
                    "scTag,status,maxRetry,author,sdPy,sdAuthor,indexTitle,indexPy," +
                    "indexFullPy) SELECT shiwenId,idsc,nid,title,t,scTag,status,maxRetry,author,sdPy,sdAuthor,indexTitle,indexPy,indexFullPy FROM favpoemold")
            //favmingju改为favfamous，删除entity_type字段，mingjuId改为famousId
            database.execSQL("DROP INDEX index_favmingju_t")
            // The rename left the old favmingju index names on favfamousold. The new indexes below
            // use favfamous in their names instead.
            database.execSQL("DROP INDEX index_favmingju_indexTitle")
            database.execSQL("DROP INDEX index_favmingju_indexPy")
            database.execSQL("DROP INDEX index_favmingju_indexFullPy")
            database.execSQL("CREATE TABLE favfamous (famousId INTEGER PRIMARY KEY NOT NULL,idsc TEXT NOT NULL,nid TEXT NOT NULL,title TEXT NOT NULL," +
                    "t INTEGER NOT NULL,scTag TEXT NOT NULL," +
                    "status INTEGER NOT NULL,maxRetry INTEGER NOT NULL,guishu INTEGER NOT NULL,author TEXT NOT NULL,source TEXT NOT NULL," +
                    "sourceNid TEXT NOT NULL,indexTitle TEXT NOT NULL," +
                    "indexPy TEXT NOT NULL,indexFullPy TEXT NOT NULL)")
            database.execSQL("CREATE INDEX index_favfamous_t ON favfamous (t)")
            database.execSQL("CREATE INDEX index_favfamous_indexTitle ON favfamous (indexTitle)")
            database.execSQL("CREATE INDEX index_favfamous_indexPy ON favfamous (indexPy)")
            database.execSQL("CREATE INDEX index_favfamous_indexFullPy ON favfamous (indexFullPy)")
            // mingjuId sits at the same position in the SELECT list as famousId in the INSERT
            // list, and that pairing is how the column rename happens. The two lists must stay
            // aligned entry by entry.
            database.execSQL("INSERT INTO favfamous (famousId,idsc,nid,title,t," +
                    "scTag,status,maxRetry,guishu,author," +
                    "source,sourceNid,indexTitle," +
                    "indexPy,indexFullPy) SELECT mingjuId,idsc,nid,title,t,scTag,status,maxRetry,guishu,author,source,sourceNid,indexTitle,indexPy,indexFullPy FROM favfamousold")

            //favauthor 删除entity_type字段，img改为imgUrl
            database.execSQL("DROP INDEX index_favauthor_t")
            database.execSQL("DROP INDEX index_favauthor_indexTitle")
            database.execSQL("DROP INDEX index_favauthor_indexPy")
            database.execSQL("DROP INDEX index_favauthor_indexFullPy")
            database.execSQL("CREATE TABLE favauthor (authorId INTEGER PRIMARY KEY NOT NULL,idsc TEXT NOT NULL,nid TEXT NOT NULL,title TEXT NOT NULL,t INTEGER NOT NULL," +
                    "scTag TEXT NOT NULL," +
                    "status INTEGER NOT NULL,maxRetry INTEGER NOT NULL,imgUrl TEXT NOT NULL,indexTitle TEXT NOT NULL," +
                    "indexPy TEXT NOT NULL,indexFullPy TEXT NOT NULL)")
            database.execSQL("CREATE INDEX index_favauthor_t ON favauthor (t)")
            database.execSQL("CREATE INDEX index_favauthor_indexTitle ON favauthor (indexTitle)")
            database.execSQL("CREATE INDEX index_favauthor_indexPy ON favauthor (indexPy)")
            database.execSQL("CREATE INDEX index_favauthor_indexFullPy ON favauthor (indexFullPy)")
            // img in the SELECT list lines up with imgUrl in the INSERT list, which carries author
            // images across the rename.
            database.execSQL("INSERT INTO favauthor (authorId,idsc,nid,title,t," +
                    "scTag,status,maxRetry,imgUrl,indexTitle," +
                    "indexPy,indexFullPy) SELECT authorId,idsc,nid,title,t,scTag,status,maxRetry,img,indexTitle,indexPy,indexFullPy FROM favauthorold")

            //favbook 删除entity_type字段，gujiId改为bookId
            database.execSQL("DROP INDEX index_favbook_t")
            database.execSQL("DROP INDEX index_favbook_indexTitle")
            database.execSQL("DROP INDEX index_favbook_indexPy")
            database.execSQL("DROP INDEX index_favbook_indexFullPy")
            database.execSQL("CREATE TABLE favbook (bookId INTEGER PRIMARY KEY NOT NULL,idsc TEXT NOT NULL,nid TEXT NOT NULL,title TEXT NOT NULL,t INTEGER NOT NULL," +
                    "scTag TEXT NOT NULL,status INTEGER NOT NULL,maxRetry INTEGER NOT NULL,idjm TEXT NOT NULL,indexTitle TEXT NOT NULL," +
                    "indexPy TEXT NOT NULL,indexFullPy TEXT NOT NULL)")
            database.execSQL("CREATE INDEX index_favbook_t ON favbook (t)")
            database.execSQL("CREATE INDEX index_favbook_indexTitle ON favbook (indexTitle)")
            database.execSQL("CREATE INDEX index_favbook_indexPy ON favbook (indexPy)")
            database.execSQL("CREATE INDEX index_favbook_indexFullPy ON favbook (indexFullPy)")
            // gujiId maps to bookId by position in the same way. idjm is kept unchanged.
            database.execSQL("INSERT INTO favbook (bookId,idsc,nid,title,t,scTag,status,maxRetry,idjm,indexTitle,indexPy,indexFullPy)" +
                    " SELECT gujiId,idsc,nid,title,t,scTag,status,maxRetry,idjm,indexTitle,indexPy,indexFullPy FROM favbookold")

            // 3.临时表回收
            database.execSQL("DROP TABLE IF EXISTS favpoemold")
            database.execSQL("DROP TABLE IF EXISTS favfamousold")
            database.execSQL("DROP TABLE IF EXISTS favauthorold")
            database.execSQL("DROP TABLE IF EXISTS favbookold")

            // 4.其他表
            //homesuggest 按新定义将homerec改为homesuggest
            database.execSQL("CREATE TABLE homesuggest (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,nameStr TEXT NOT NULL,categoryStr TEXT NOT NULL,subclassStr TEXT NOT NULL,idjm TEXT NOT NULL,t INTEGER NOT NULL)")
            // homesuggest stores homerec's numeric type and specialType as category and subclass
            // names in text. id is absent from the INSERT list below, so rows get fresh
            // autoincrement ids.
            database.execSQL("CREATE INDEX index_homesuggest_t ON homesuggest (t)")
            // The two CASE expressions turn codes into the names of ConstShared enum constants,
            // which Kotlin interpolates into the SQL text when the string is built. For example, a
            // row whose type matches '1' and specialType matches '2' gets categoryStr =
            // Category.Famous.name and subclassStr = Subclass.Chaodai.name. An unmatched type
            // yields 'no', and an unmatched specialType yields Subclass.Undefined.name. Both
            // results are aliased typeStr, which has no effect because INSERT ... SELECT fills
            // columns by position.
            database.execSQL("INSERT INTO homesuggest (nameStr,categoryStr," +
                    "subclassStr,idjm,t) SELECT nameStr,CASE type WHEN '0' THEN '${ConstShared.Category.Poem.name}'" +
                    "WHEN '1' THEN '${ConstShared.Category.Famous.name}'" +
                    "WHEN '2' THEN '${ConstShared.Category.Book.name}'" +
                    "WHEN '3' THEN '${ConstShared.Category.Author.name}'" +
                    "ELSE 'no' END AS typeStr,CASE specialType " +
                    "WHEN '0' THEN '${ConstShared.Subclass.Leixing.name}'" +
                    "WHEN '1' THEN '${ConstShared.Subclass.Author.name}'" +
                    "WHEN '2' THEN '${ConstShared.Subclass.Chaodai.name}'" +
                    "WHEN '3' THEN '${ConstShared.Subclass.Xingshi.name}'" +
                    "ELSE '${ConstShared.Subclass.Undefined.name}' END AS typeStr,idjm,t FROM homerec")
            // Rows whose type matched none of the four codes were given 'no' above and are removed
            // here. Rows with an unknown subclass stay, marked Undefined.
            database.execSQL("DELETE FROM homesuggest WHERE categoryStr = 'no'")
            // homerec is dropped only after the copy and the cleanup.
            database.execSQL("DROP TABLE IF EXISTS homerec")
            //daka
            database.execSQL("CREATE TABLE daka (id TEXT PRIMARY KEY NOT NULL,t INTEGER NOT NULL)")
            // daka is keyed by a text id, with an index on t.
            database.execSQL("CREATE INDEX index_daka_t ON daka (t)")
            // shidan 废弃
            database.execSQL("DROP TABLE IF EXISTS shidan")
            // poemsheet poemsheetchild
            database.execSQL("CREATE TABLE poemsheet (nameStr TEXT PRIMARY KEY NOT NULL,status INTEGER NOT NULL,maxRetry INTEGER NOT NULL,sthNew INTEGER NOT NULL,t INTEGER NOT NULL)")
            database.execSQL("CREATE INDEX index_poemsheet_t ON poemsheet (t)")
            database.execSQL("CREATE TABLE poemsheetchild (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,shiwenId INTEGER NOT NULL,idsc TEXT NOT NULL,newId TEXT NOT NULL,nameStr TEXT NOT NULL,author TEXT NOT NULL," +
                    "chaodai TEXT NOT NULL,sdAuthor TEXT NOT NULL,sdAuthorPy TEXT NOT NULL,sheetName TEXT NOT NULL,status INTEGER NOT NULL," +
                    "maxRetry INTEGER NOT NULL,t INTEGER NOT NULL)")
            database.execSQL("CREATE INDEX index_poemsheetchild_t ON poemsheetchild (t)")
            // sheetName is indexed so a sheet's child rows can be found without scanning the
            // table. The schema declares no foreign key from it to poemsheet.nameStr.
            database.execSQL("CREATE INDEX index_poemsheetchild_sheetName ON poemsheetchild (sheetName)")
            //note 删表重建
            database.execSQL("DROP TABLE IF EXISTS note")
            // note was dropped above and is recreated here with no rows, so no local note rows
            // survive this step.
            database.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,idStr TEXT NOT NULL,sourceIdStr TEXT NOT NULL,sourceType INTEGER NOT NULL," +
                    "sourcePid TEXT NOT NULL,strindex INTEGER NOT NULL,strpos INTEGER NOT NULL,t INTEGER NOT NULL,ptitle TEXT NOT NULL," +
                    "cont TEXT NOT NULL,isTitle INTEGER NOT NULL,status INTEGER NOT NULL,parentIdStr TEXT NOT NULL,parentType INTEGER NOT NULL,parentTitle TEXT NOT NULL)")
            database.execSQL("CREATE INDEX index_note_t ON note (t)")
            // isTitle is indexed alongside t, allowing lookups that filter on the title flag.
            database.execSQL("CREATE INDEX index_note_isTitle ON note (isTitle)")
            // history
            database.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,newId TEXT NOT NULL,nameStr TEXT NOT NULL,categoryName TEXT NOT NULL,author TEXT NOT NULL," +
                    "cont TEXT NOT NULL," +
                    "chapterNewId TEXT NOT NULL,chapterName TEXT NOT NULL,chapterCurrent INTEGER NOT NULL,chapterTotal INTEGER NOT NULL,chapterPageStatus TEXT NOT NULL," +
                    "posTopOrFull INTEGER NOT NULL,posBottom INTEGER NOT NULL,filterName TEXT NOT NULL,spCategory TEXT NOT NULL,subclassName TEXT NOT NULL,pageIndex INTEGER NOT NULL,pageScrollPosition INTEGER NOT NULL,pageScrollOffsetY INTEGER NOT NULL,fromMainPage INTEGER NOT NULL,t INTEGER NOT NULL," +
                    "indexTitle TEXT NOT NULL," +
                    "indexPy TEXT NOT NULL,indexFullPy TEXT NOT NULL)")
            // history gets seven indexes, two of them composite: (newId, categoryName) and
            // (filterName, subclassName). Every insert or update of a history row maintains all of
            // them.
            database.execSQL("CREATE INDEX index_history_t ON history (t)")
            database.execSQL("CREATE INDEX index_history_newId_categoryName ON history (newId,categoryName)")
            database.execSQL("CREATE INDEX index_history_filterName_subclassName ON history (filterName,subclassName)")
            database.execSQL("CREATE INDEX index_history_categoryName ON history (categoryName)")
            database.execSQL("CREATE INDEX index_history_indexTitle ON history (indexTitle)")
            database.execSQL("CREATE INDEX index_history_indexPy ON history (indexPy)")
            database.execSQL("CREATE INDEX index_history_indexFullPy ON history (indexFullPy)")
            //redpoint
            database.execSQL("CREATE TABLE redpoint (strID TEXT PRIMARY KEY NOT NULL)")
            //bei 删除entity_type字段
            database.execSQL("ALTER TABLE beipoem RENAME TO beipoemold")
            // Same rename-then-drop-indexes sequence as the favorite tables, because the four
            // beipoem index names stay attached to beipoemold.
            database.execSQL("DROP INDEX index_beipoem_t")
            database.execSQL("DROP INDEX index_beipoem_indexTitle")
            database.execSQL("DROP INDEX index_beipoem_indexPy")
            database.execSQL("DROP INDEX index_beipoem_indexFullPy")
            // The rebuilt beipoem omits entity_type. Its column order differs from 19-20, but the
            // copy below names its columns, so order does not affect the result.
            database.execSQL(
                "CREATE TABLE beipoem (nid TEXT PRIMARY KEY NOT NULL,title TEXT NOT NULL,author TEXT NOT NULL,isYiBei INTEGER NOT NULL," +
                        "indexTitle TEXT NOT NULL DEFAULT '',indexPy TEXT NOT NULL DEFAULT '',indexFullPy TEXT NOT NULL DEFAULT ''," +
                        "t INTEGER NOT NULL,status INTEGER NOT NULL,maxRetry INTEGER NOT NULL,beiProgress INTEGER NOT NULL,beiString TEXT NOT NULL)"
            )
            database.execSQL("CREATE INDEX index_beipoem_t ON beipoem (t)")
            database.execSQL("CREATE INDEX index_beipoem_indexTitle ON beipoem (indexTitle)")
            database.execSQL("CREATE INDEX index_beipoem_indexPy ON beipoem (indexPy)")
            database.execSQL("CREATE INDEX index_beipoem_indexFullPy ON beipoem (indexFullPy)")
            // Every column except entity_type is copied, and nid stays the key, so each row keeps
            // its identity.
            database.execSQL("INSERT INTO beipoem (nid,title,author,isYiBei," +
                    "indexTitle,indexPy,indexFullPy,t,status,maxRetry," +
                    "beiProgress,beiString) SELECT nid,title,author,isYiBei,indexTitle,indexPy,indexFullPy,t,status,maxRetry,beiProgress,beiString FROM beipoemold")
            // After the old copy is dropped, the migration saves the boolean preference pullnote
            // as true through SharePreferenceTool, outside the SQL statements.
            database.execSQL("DROP TABLE IF EXISTS beipoemold")
            //note一次性pull
            SharePreferenceTool.save("pullnote", true)
        }
    }


    /**
     * Adds an author pinyin column pair, each defaulting to '' and each with its own index, to
     * favpoem and favfamous only; favauthor and favbook are left as they are. This step needs
     * favfamous, which 20-21 creates.
     */
    val MIGRATION_21_22 = object : Migration(21, 22) {
        override fun migrate(database: SupportSQLiteDatabase) {
            mylog("数据库版本升级$startVersion-$endVersion")
            database.execSQL("ALTER TABLE favpoem ADD COLUMN indexAuthorPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("ALTER TABLE favpoem ADD COLUMN indexAuthorFullPy TEXT NOT NULL DEFAULT  ''")
            // Each index name includes its table because index names must be unique across the
            // schema.
            database.execSQL("CREATE INDEX index_favpoem_indexAuthorPy ON favpoem (indexAuthorPy)")
            database.execSQL("CREATE INDEX index_favpoem_indexAuthorFullPy ON favpoem (indexAuthorFullPy)")

            database.execSQL("ALTER TABLE favfamous ADD COLUMN indexAuthorPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("ALTER TABLE favfamous ADD COLUMN indexAuthorFullPy TEXT NOT NULL DEFAULT  ''")
            database.execSQL("CREATE INDEX index_favfamous_indexAuthorPy ON favfamous (indexAuthorPy)")
            database.execSQL("CREATE INDEX index_favfamous_indexAuthorFullPy ON favfamous (indexAuthorFullPy)")
        }
    }

    /**
     * Adds playitem and widgetclass, adds imgUrl to favfamous and sviptime to muser, rebuilds
     * trade with tradeId as primary key and a checkPaidRetry column, and adds four columns plus
     * two indexes to beipoem.
     */
    val MIGRATION_22_23 = object : Migration(22, 23) {
        override fun migrate(database: SupportSQLiteDatabase) {
            mylog("数据库版本升级$startVersion-$endVersion")

            //1.新建playitem
            database.execSQL("CREATE TABLE playitem (url TEXT PRIMARY KEY NOT NULL,titleStr TEXT NOT NULL,author TEXT NOT NULL,chaodai TEXT NOT NULL," +
                    "pid TEXT NOT NULL,idStr TEXT NOT NULL,type INTEGER NOT NULL,parentIdStr TEXT NOT NULL,parentType INTEGER NOT NULL,content TEXT NOT NULL DEFAULT '',sdAuthor TEXT NOT NULL DEFAULT '',upTime INTEGER NOT NULL,t INTEGER NOT NULL)");
            // playitem is keyed by url, so it holds one row per address. content and sdAuthor
            // default to '', while the other text columns must be supplied. Below, existing muser
            // rows get sviptime = -1 from the column default, and widgetclass is created without
            // any index.
            database.execSQL("CREATE INDEX index_playitem_t ON playitem (t)")
            //2.favfamous增加imgUrl
            database.execSQL("ALTER TABLE favfamous ADD COLUMN imgUrl TEXT NOT NULL DEFAULT ''")
            //3.muser增加sviptime
            database.execSQL("ALTER TABLE muser ADD COLUMN sviptime INTEGER NOT NULL DEFAULT -1")
            //4.widget
            database.execSQL("CREATE TABLE widgetclass (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,nameStr TEXT NOT NULL,categoryStr TEXT NOT NULL,subclassStr TEXT NOT NULL)")
            //5.trade字段调整
            database.execSQL("DROP INDEX index_trade_t")
            // index_trade_t is dropped before the rename so it does not follow the table to
            // tradeold. The new trade table creates no index on t, so after this step trade has
            // none.
            database.execSQL("ALTER TABLE trade RENAME TO tradeold")
            // tradeId becomes the primary key and the autoincrement id is removed. If tradeold
            // holds two rows with the same tradeId, the copy below violates the key and the
            // migration throws.
            database.execSQL("CREATE TABLE trade (tradeId TEXT PRIMARY KEY NOT NULL,itemId TEXT NOT NULL,payType TEXT NOT NULL,maxRetry INTEGER NOT NULL,lastRetry INTEGER NOT NULL,checkPaidRetry INTEGER NOT NULL," +
                    "t INTEGER NOT NULL)")
            // checkPaidRetry is filled with the literal 0 for every copied row, since tradeold has
            // no such column.
            database.execSQL("INSERT INTO trade (tradeId,itemId,payType,maxRetry,lastRetry," +
                    "checkPaidRetry,t) SELECT tradeId,itemId,payType,maxRetry,lastRetry,0,t FROM tradeold")
            // tradeold needs no IF EXISTS here because it was created by the rename two statements
            // earlier.
            database.execSQL("DROP TABLE tradeold")

            //6.beipoem加字段
            database.execSQL("ALTER TABLE beipoem ADD COLUMN sdPy TEXT NOT NULL DEFAULT ''")

            // Existing beipoem rows get '' for both sdPy and sdAuthor from the column defaults.
            database.execSQL("ALTER TABLE beipoem ADD COLUMN sdAuthor TEXT NOT NULL DEFAULT ''")

            // The same author pinyin pair and indexes that favpoem received in 21-22, so beipoem
            // can be searched by author in the same way.
            database.execSQL("ALTER TABLE beipoem ADD COLUMN indexAuthorPy TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE beipoem ADD COLUMN indexAuthorFullPy TEXT NOT NULL DEFAULT ''")
            database.execSQL("CREATE INDEX index_beipoem_indexAuthorPy ON beipoem (indexAuthorPy)")
            database.execSQL("CREATE INDEX index_beipoem_indexAuthorFullPy ON beipoem (indexAuthorFullPy)")

        }
    }

}
