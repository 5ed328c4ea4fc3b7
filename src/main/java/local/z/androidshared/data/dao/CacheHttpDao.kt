package local.z.androidshared.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import local.z.androidshared.data.entity_db.CacheHttpEntity

@Dao
interface CacheHttpDao {
    @Query("SELECT * FROM cachehttp WHERE key64 = :key64 LIMIT 1")
    fun get(key64: String): CacheHttpEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(entity: CacheHttpEntity)
}
