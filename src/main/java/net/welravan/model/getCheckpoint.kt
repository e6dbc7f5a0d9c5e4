/*
 * An Action subclass carrying only the id of one checkpoint.
 */
package net.welravan.model

data class getCheckpoint(
        val checkpointId: Int
) : Action()
