/*
 * An Action subclass carrying the CheckpointType to use as the filter.
 */
package net.welravan.model

import net.welravan.ui.main.CheckpointType

data class filterCheckpoints(val filter: CheckpointType) : Action()
