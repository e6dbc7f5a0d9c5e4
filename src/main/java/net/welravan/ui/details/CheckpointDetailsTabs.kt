/*
 * Names the three detail tabs, which DetailsViewModel maps from tab indexes.
 */
package net.welravan.ui.details

enum class CheckpointDetailsTabs {
    ABOUT,
    STATUS,
    SERVICES
}
