/*
 * An Action carrying one checkpoint id, compared by value as a data class.
 */
package net.welravan.model

data class getCheckpointInfo(val checkpointId: Int) : Action()
