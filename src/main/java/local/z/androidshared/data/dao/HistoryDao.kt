/*
 * Declares the Room access to the history table: every row sorted by t, the first saved row of a
 * Special list filter, and an insert that replaces a conflicting row.
 */
package local.z.androidshared.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import local.z.androidshared.data.entity_db.HistoryEntity

@Dao
interface HistoryDao {
    /**
     * Descending t puts the row with the largest t first; an empty table gives an empty list.
     */
    @Query("SELECT * FROM history ORDER BY t DESC")
    fun list(): List<HistoryEntity>

    /** The saved filter row of a list, if there is one. */
    @Query("SELECT * FROM history WHERE categoryName = 'Special' AND filterName = :filterName AND spCategory = :spCategory AND subclassName = :subclassName LIMIT 1")
    fun getSpecialOne(filterName: String, spCategory: String, subclassName: String): HistoryEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(entity: HistoryEntity)
}
