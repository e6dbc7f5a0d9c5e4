/*
 * Three constants naming kinds of timestamp: live data, statistic and info.
 */
package net.welravan.model

enum class TimestampTypes {
    LIVE_DATA,
    STATISTIC,
    INFO
}
