/*
 * Bundles a list of live checkpoint entries with one timestamp string.
 */
package net.welravan.model

data class CheckpointsResponse(
        val checkpoints: List<CheckpointLive>,
        val timestamp: String
)
