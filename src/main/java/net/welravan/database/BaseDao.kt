/*
 * Gives each Room DAO list-based insert, update and upsert. Upsert inserts with conflicts ignored,
 * then updates the elements whose insert returned -1.
 */
package net.welravan.database

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

abstract class BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(objList: List<T>): List<Long>

    @Update
    abstract fun update(objList: List<T>)

    open fun upsert(objList: List<T>) {
        // Room returns one row ID per element in list order, so index i of the result matches
        // objList[i].
        val insertResult = insert(objList)
        val updateList = mutableListOf<T>()
        for (i in 0 until insertResult.size) {
            // -1 means the row already existed and was not inserted
            if (insertResult[i] == -1L) {
                updateList.add(objList[i])
            }
            if (updateList.isNotEmpty())
                update(updateList)
        }
    }
}
