/*
 * Declares the Room database at schema version 1 with three tables, storing service lists as JSON
 * text through the converter. App builds the one instance, and callers reach each table through
 * its DAO.
 */
package net.welravan.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import net.welravan.model.Checkpoint
import net.welravan.model.CheckpointLive
import net.welravan.model.CheckpointStatistic

@Database(
    entities = [Checkpoint::class, CheckpointStatistic::class, CheckpointLive::class],
    version = 1
)
@TypeConverters(CheckpointServiceConverter::class)
abstract class CheckpointDatabase : RoomDatabase() {
    abstract fun checkpointInfoDao(): CheckpointInfoDao
    abstract fun checkpointStatisticDao(): CheckpointStatisticDao
    abstract fun checkpointLiveDao(): CheckpointLiveDao
}
