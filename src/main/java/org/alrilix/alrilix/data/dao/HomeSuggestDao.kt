/*
 * Room access to stored home suggestions: it inserts rows, reads the newest row, and looks rows up
 * by category, subclass and name. It deletes rows by id, by those fields, by category and name, or
 * all at once.
 */
package org.alrilix.alrilix.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import org.alrilix.alrilix.data.entity_db.HomeSuggestEntity

@Dao
interface HomeSuggestDao {
    @Insert
    fun insert(vararg entities: HomeSuggestEntity?)

    @Query("SELECT * FROM HomeSuggestEntity order by id desc limit 1")
    fun list(): List<HomeSuggestEntity>

    /**
     * Returns null when no row matches all three fields.
     */
    @Query("SELECT * FROM HomeSuggestEntity where categoryStr = :categoryStr and subclassStr = :subclassStr and nameStr = :nameStr")
    fun getOne(categoryStr: String, subclassStr: String, nameStr: String): HomeSuggestEntity?

    @Query("delete from HomeSuggestEntity where id < (select id3 from (SELECT id id3 FROM HomeSuggestEntity ORDER BY id DESC limit 2) as table2 order by id3 limit 1)")
    fun deleteSurplus()

    @Query("delete from HomeSuggestEntity where id = :id")
    fun deleteById(id: Int)

    @Query("delete from HomeSuggestEntity where categoryStr = :categoryStr and subclassStr = :subclassStr and nameStr = :nameStr")
    fun delete(categoryStr: String, subclassStr: String, nameStr: String)

    /**
     * Subclass is ignored, so every row with this category and name is removed. addSuggest calls
     * this before inserting, which keeps one stored row per category and name.
     */
    @Query("delete from HomeSuggestEntity where categoryStr = :categoryStr and nameStr = :nameStr")
    fun deleteByName(categoryStr: String, nameStr: String)

    @Query("delete from HomeSuggestEntity")
    fun deleteAll()
}
