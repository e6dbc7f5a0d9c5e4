/*
 * Holds one statistic row for a checkpoint, day and hour; Moshi reads the JSON key "id" into
 * checkpointId.
 */
package net.welravan.model

import com.squareup.moshi.Json

data class CheckpointStatistic(
        val entryId: Int,
        @Json(name = "id") val checkpointId: Int,
        val day: String,
        val name: String,
        val state: Int,
        val direction: String,
        val hour: String
)
