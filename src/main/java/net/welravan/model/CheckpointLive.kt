/*
 * A Room row of the checkpoints table keyed by id. Each property, including the snake_case names,
 * becomes a column of the same name.
 */
package net.welravan.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "checkpoints")
data class CheckpointLive(
    @PrimaryKey
    val id: Int,
    val name: String,
    val amount_before_cross_point: Int,
    val amount_in_cross_point: Int,
    val amount_in_last_hour: Int,
    val state_before: Int,
    val state_in: Int,
    val vehicle_bandwidth: Int,
)
