/*
 * Moshi reads the snake_case JSON keys into camelCase fields, and the nested "timestamp" object
 * into date.
 */
package net.welravan.model

import com.squareup.moshi.Json

data class UserReport(
        @Json(name = "device_id") val deviceId: String,
        @Json(name = "number_of_vehicles") val numberOfVehicles: Int,
        @Json(name = "timestamp") val date: Timestamp,
        @Json(name = "checkpoint_id") val checkpointId: Int,
)
