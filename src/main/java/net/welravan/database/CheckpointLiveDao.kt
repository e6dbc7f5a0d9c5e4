/*
 * Lists every row of the checkpoints table sorted by name and inherits its writes from BaseDao.
 */
package net.welravan.database

import androidx.room.Dao
import androidx.room.Query
import net.welravan.model.CheckpointLive

@Dao
abstract class CheckpointLiveDao: BaseDao<CheckpointLive>() {

    @Query("select * from checkpoints order by name")
    abstract fun getCheckpoints(): List<CheckpointLive>
}
