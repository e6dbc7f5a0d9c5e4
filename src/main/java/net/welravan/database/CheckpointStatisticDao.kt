/*
 * Runs SQL that the caller builds. Room cannot check it at compile time, so the returned columns
 * must match CheckpointStatistic.
 */
package net.welravan.database

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery
import net.welravan.model.CheckpointStatistic

@Dao
abstract class CheckpointStatisticDao: BaseDao<CheckpointStatistic>() {

    @RawQuery
    abstract fun getCheckpointStatistic(query: SupportSQLiteQuery?): List<CheckpointStatistic>
}
