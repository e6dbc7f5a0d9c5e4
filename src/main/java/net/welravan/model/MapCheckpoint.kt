/*
 * Carries one checkpoint's coordinates, integer state and truck availability flag.
 */
package net.welravan.model

data class MapCheckpoint(
        val id: Int,
        val lat: Double,
        val lon: Double,
        val state: Int,
        val is_truck_available: Boolean
)
