/*
 * An Action with a non-null checkpoint id, which Service.getUserReports accepts as nullable.
 */
package net.welravan.model

data class getReports(val checkpointId: Int) : Action()
