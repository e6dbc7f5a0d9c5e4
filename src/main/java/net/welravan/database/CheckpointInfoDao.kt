/*
 * Reads checkpoint_info rows, either one by primary key or all sorted by name, and inherits its
 * writes from BaseDao.
 */
package net.welravan.database

import androidx.room.Dao
import androidx.room.Query
import net.welravan.model.Checkpoint

@Dao
abstract class CheckpointInfoDao: BaseDao<Checkpoint>() {

    @Query("select * from checkpoint_info where id = :id")
    abstract fun getCheckpointInfo(id: Int): Checkpoint

    @Query("select * from checkpoint_info order by name")
    abstract fun getAllCheckpoints(): List<Checkpoint>
}
