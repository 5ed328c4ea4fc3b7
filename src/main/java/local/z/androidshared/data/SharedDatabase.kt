package local.z.androidshared.data

import androidx.room.RoomDatabase
import local.z.androidshared.data.dao.HistoryDao
import local.z.androidshared.data.dao.WidgetClassDao

/** The tables of the shared module; the app's database (version 23) extends it with its own. */
abstract class SharedDatabase : RoomDatabase() {
    /**
     * Room supplies these DAO getters in the concrete database class.
     */
    abstract fun history(): HistoryDao
    abstract fun widgetClass(): WidgetClassDao
}
