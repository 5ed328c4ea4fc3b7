/*
 * Room DAO for the HomeRec table: rows are deleted by type and name or by id, read newest first,
 * and trimmed to the 15 highest ids.
 */
package org.alrilix.alrilix.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import org.alrilix.alrilix.data.entity_db.HomeRecEntity

@Dao
interface HomeRecDao {
    @Query("delete from HomeRec where type=:type and specialType=:specialType and nameStr=:nameStr")
    fun delete(type: Int, specialType: Int, nameStr: String)

    /**
     * Matches with LIKE, so % or _ in nameStr act as wildcards and ASCII letters compare
     * case-insensitively.
     */
    @Query("delete from HomeRec where type=:type and nameStr like :nameStr")
    fun deleteByName(type: Int, nameStr: String)

    @Query("delete from HomeRec where id=:id")
    fun deleteById(id: Int)

    @Query("select * from HomeRec where type=:type and specialType=:specialType and nameStr like :nameStr limit 1")
    fun getOne(type: Int, specialType: Int, nameStr: String): HomeRecEntity?

    @Query("select * from HomeRec order by id desc limit 15")
    fun list(): List<HomeRecEntity>

    /**
     * Keeps the same 15 rows that list() returns; on an empty table min() is null and nothing is
     * deleted.
     */
    @Query("delete from HomeRec where id<(select min(id) from (select id from HomeRec order by id desc limit 15))")
    fun deleteSurplus()

    @Insert
    fun insert(vararg entity: HomeRecEntity)

    @Query("delete from HomeRec")
    fun deleteAll()
}
