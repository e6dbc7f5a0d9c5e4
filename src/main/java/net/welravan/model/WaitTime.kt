/*
 * All four fields are nullable strings, so any of them may be absent.
 */
package net.welravan.model

data class WaitTime(
        val bus: String?,
        val car: String?,
        val truck: String?,
        val time_taken: String?,
)
