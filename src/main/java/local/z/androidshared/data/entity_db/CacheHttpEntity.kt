package local.z.androidshared.data.entity_db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A cached server answer: key64 is the Base64 of the request, expire the second it runs out. */
@Entity(tableName = "cachehttp")
class CacheHttpEntity {
    @PrimaryKey
    var key64 = ""
    var cont = ""
    var expire = 0
    var sizeKb = 0
    var lastUpdate = 0
}
