/*
 * Four checkpoint kinds the main screen's type picker offers for filtering.
 */
package net.welravan.ui.main

enum class CheckpointType {
    CAR,
    TRUCK,
    BUS,
    CROSSWALK
}
