/*
 * Groups a checkpoint id, a vehicle count and a device id.
 */
package net.welravan.model

data class ReportsRequest(
        val checkpoint_id: Int,
        val number_of_vehicles: Int,
        val device_id: String
)
