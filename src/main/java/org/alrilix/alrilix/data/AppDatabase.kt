package org.alrilix.alrilix.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import local.z.androidshared.data.SharedDatabase
import local.z.androidshared.data.entity_db.HistoryEntity
import local.z.androidshared.data.entity_db.WidgetClassEntity
import org.alrilix.alrilix.DataMigrates
import org.alrilix.alrilix.data.dao.HomeSuggestDao
import org.alrilix.alrilix.data.entity_db.HomeSuggestEntity

/** The app's one database (also Shared.db). No annotation processor: AppDatabase_Impl is hand-written;
 * it also creates the cachehttp table of the version-23 schema, which no code reads. */
@Database(
    entities = [HomeSuggestEntity::class, HistoryEntity::class, WidgetClassEntity::class],
    version = 23,
    exportSchema = false
)
abstract class AppDatabase : SharedDatabase() {
    abstract fun homeSuggest(): HomeSuggestDao

    companion object {
        const val NAME = "alrilix.db"

        fun create(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, NAME)
                .addMigrations(
                    DataMigrates.MIGRATION_17_18,
                    DataMigrates.MIGRATION_18_19,
                    DataMigrates.MIGRATION_19_20,
                    DataMigrates.MIGRATION_20_21,
                    DataMigrates.MIGRATION_21_22,
                    DataMigrates.MIGRATION_22_23
                )
                .build()
    }
}
