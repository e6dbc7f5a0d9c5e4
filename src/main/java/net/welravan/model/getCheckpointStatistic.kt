/*
 * An Action holding four nullable filters that match Service.getCheckpointsStatistic's query
 * parameters.
 */
package net.welravan.model

data class getCheckpointStatistic(val direction: String?, val checkpointId: Int?, val day:String?, val hour:String?) : Action()
