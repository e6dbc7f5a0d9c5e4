/*
 * Wraps a Long read from the JSON key "$date"; the backslash stops Kotlin treating it as a
 * template.
 */
package net.welravan.model

import com.squareup.moshi.Json

data class Timestamp(
        @Json(name = "\$date") val date: Long
)
