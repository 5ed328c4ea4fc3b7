/*
 * Room query that reads every widgetclass row, ordered by id, as WidgetClassEntity objects.
 */
package local.z.androidshared.data.dao

import androidx.room.Dao
import androidx.room.Query
import local.z.androidshared.data.entity_db.WidgetClassEntity

@Dao
interface WidgetClassDao {
    @Query("SELECT * FROM widgetclass ORDER BY id")
    fun list(): List<WidgetClassEntity>
}
