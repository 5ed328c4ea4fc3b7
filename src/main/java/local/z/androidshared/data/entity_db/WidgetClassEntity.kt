package local.z.androidshared.data.entity_db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A class (filter) that the home-screen widget shows. */
@Entity(tableName = "widgetclass")
class WidgetClassEntity {
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var nameStr = ""
    var categoryStr = ""
    var subclassStr = ""
}
