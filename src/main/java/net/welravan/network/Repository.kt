/*
 * Caches checkpoint data from the WelraVan API in the local checkpoint database. Each kind of data
 * has its own timestamp in App.prefs. A read serves database rows while that data is fresh.
 * Otherwise it fetches from the network, upserts the result and stores the current time as the new
 * timestamp. User reports skip the cache and go straight to the network.
 */
package net.welravan.network

import net.welravan.App
import net.welravan.model.Checkpoint
import net.welravan.model.CheckpointLive
import net.welravan.model.CheckpointStatistic
import net.welravan.model.ReportsRequest
import net.welravan.model.TimestampTypes
import net.welravan.model.UserReport
import net.welravan.utils.await
import net.welravan.utils.createStatisticQuery
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType

object Repository {

    /**
     * Database rows serve this call while the info timestamp is under 7 days old. Otherwise every
     * checkpoint is fetched and stored. The timestamp is written whether or not the fetch returned
     * a list, and when it returned null the database rows are returned instead.
     */
    suspend fun getCheckpointInfo(): List<Checkpoint>? {
        return if (isFreshData(TimestampTypes.INFO)) {
            App.checkpointDatabase?.checkpointInfoDao()?.getAllCheckpoints()
        } else {
            val checkpointInfoResult = getCheckpointsInfo()
            App.checkpointDatabase?.checkpointInfoDao()?.upsert(checkpointInfoResult ?: emptyList())
            App.prefs?.checkpointInfoTimestamp = DateTime.now().toLocalDateTime().toString()
            checkpointInfoResult  ?: App.checkpointDatabase?.checkpointInfoDao()?.getAllCheckpoints()
        }
    }

    /**
     * Uses the same refresh path as the list version, so a stale read of one id fetches and
     * upserts every checkpoint.
     */
    suspend fun getCheckpointInfo(id: Int): Checkpoint? {
            return if (isFreshData(TimestampTypes.INFO)) {
                App.checkpointDatabase?.checkpointInfoDao()?.getCheckpointInfo(id)
            } else {
                val checkpointInfoResult = getCheckpointsInfo()
                App.checkpointDatabase?.checkpointInfoDao()
                    ?.upsert(checkpointInfoResult ?: emptyList())
                App.prefs?.checkpointInfoTimestamp = DateTime.now().toLocalDateTime().toString()
                // Both the network list and the database fallback look the checkpoint up by id.
                checkpointInfoResult?.firstOrNull { it.id == id } ?: App.checkpointDatabase?.checkpointInfoDao()
                    ?.getCheckpointInfo(id)
            }

    }

    /**
     * Each check counts only whole units of its PeriodType. Info stored 6 days 23 hours ago gives
     * days = 6, so it is still fresh. Live data stored 9 min 59 s ago gives minutes = 9, also
     * fresh. A missing timestamp always counts as stale, which forces a fetch. The stored strings
     * come from LocalDateTime.toString() and are parsed back with DateTime.parse.
     */
    private fun isFreshData(timestampType: TimestampTypes): Boolean {
        return when (timestampType) {
            TimestampTypes.INFO ->  {
                if (App.prefs?.checkpointInfoTimestamp != null) {
                    Period(
                        DateTime.parse(App.prefs?.checkpointInfoTimestamp),
                        DateTime.now(), PeriodType.days()
                    ).days < 7
                } else {
                    false
                }
            }
            TimestampTypes.LIVE_DATA ->  {
                if (App.prefs?.liveTokenTimestamp != null) {
                    Period(
                        DateTime.parse(App.prefs?.liveTokenTimestamp),
                        DateTime.now(), PeriodType.minutes()
                    ).minutes < 10

                } else {
                    false
                }
            }
            TimestampTypes.STATISTIC -> {
                if (App.prefs?.checkpointStatisticTimestamp != null) {
                    Period(
                        DateTime.parse(App.prefs?.checkpointStatisticTimestamp),
                        DateTime.now(), PeriodType.days()
                    ).days < 1
                } else {
                    false
                }
            }
        }
    }

    private suspend fun getCheckpointsInfo(): List<Checkpoint>? {
        return WelraVanApi.service.getCheckpointsInfo().await()
    }

    suspend fun getMapCheckpoints(): List<CheckpointLive>? {
        return getLiveCheckpoints()
    }

    /**
     * Live positions expire after 10 minutes. Only the response's checkpoints field is stored and
     * returned.
     */
    private suspend fun getLiveCheckpoints(): List<CheckpointLive>? {
        return if (isFreshData(TimestampTypes.LIVE_DATA)) {
            App.checkpointDatabase?.checkpointLiveDao()?.getCheckpoints()
        } else {
            val liveCheckpointsResult = WelraVanApi.service.getMapCheckpoints().await()
            val checkpoints = liveCheckpointsResult.checkpoints
            App.prefs?.liveTokenTimestamp = DateTime.now().toLocalDateTime().toString()
            App.checkpointDatabase?.checkpointLiveDao()?.upsert(checkpoints)
            checkpoints
        }

    }

    /**
     * Reports are never cached, so each call makes a network request.
     */
    suspend fun getReports(id: Int): List<UserReport>? {
      return WelraVanApi.service.getUserReports(id).await()
    }

    /**
     * Returns the list in the server's reply to the post.
     */
    suspend fun sendReport(request: ReportsRequest): List<UserReport>? {
        return WelraVanApi.service.postUserReport(request).await()
    }

    /**
     * Each filter left null is not applied.
     * @param checkpointId the checkpoint's id
     * @param day the day of the week, such as "Monday"
     * @param direction the queue direction, such as "out"
     * @param hour the hour range, such as "14-15"
     */
    suspend fun getCheckpointStatistic(
        checkpointId: Int?,
        day: String?,
        direction: String?,
        hour: String?
    ): List<CheckpointStatistic>? {
        return when {
            // Freshness is one timestamp shared by all parameter sets, so only a fetch of the
            // whole set, with no parameters, sets it; then database rows serve any query.
            isFreshData(TimestampTypes.STATISTIC) -> {
                App.checkpointDatabase?.checkpointStatisticDao()
                    ?.getCheckpointStatistic(createStatisticQuery(checkpointId, day, direction, hour))
            }
            else -> {
                val statisticResult =
                    WelraVanApi.service.getCheckpointsStatistic(checkpointId, day, direction, hour)
                        .await()
                // A filtered fetch returns only a subset. For example, checkpointId = 3 with the
                // other filters null leaves the timestamp unchanged, so later calls keep going to
                // the network until a call with all four filters null marks the statistics fresh.
                if (listOf(checkpointId, day, direction, hour).all { it == null })
                    App.prefs?.checkpointStatisticTimestamp = DateTime.now().toLocalDateTime().toString()
                // Filtered results are still upserted, so the database gains those rows even while
                // the statistics stay stale.
                App.checkpointDatabase?.checkpointStatisticDao()?.upsert(statisticResult)
                statisticResult
            }
        }

    }
}
