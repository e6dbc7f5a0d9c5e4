/*
 * Robolectric tests check how Repository chooses between the Room cache and the service by the
 * freshness stamps kept in App.prefs. Before each test a checkpoint named "Cached" with id 7 goes
 * into Room, so getting back only that entry shows a cache read, while five entries show the
 * service's full answer. load runs each suspend call on the IO dispatcher and polls until it
 * completes.
 */
package net.welravan

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.welravan.model.Checkpoint
import net.welravan.model.CheckpointLive
import net.welravan.network.Repository
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    @Before
    fun service() {
        TestService.url
        val cached = Checkpoint(7, "Cached", "a", null, null, null, null, null, null, 0.0, 0.0, null, false, null)
        TestService.offMain { App.checkpointDatabase!!.checkpointInfoDao().upsert(listOf(cached)) }
    }

    /**
     * waitFor idles the main looper while it polls, so work Repository posts to the main thread
     * can run; getCompleted rethrows any exception from the block.
     */
    private fun <T> load(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        TestService.waitFor { result.isCompleted }
        return result.getCompleted()
    }

    private fun names(stamp: DateTime?): List<String> {
        App.prefs!!.checkpointInfoTimestamp = stamp?.toLocalDateTime()?.toString()
        return load { Repository.getCheckpointInfo()!!.map { it.name } }
    }

    @Test
    fun freshStampReadsRoomStaleOrMissingStampAsksTheService() {
        // A stamp 6 days old reads Room, one 8 days old or none asks the service, so the limit
        // lies between 6 and 8 days.
        assertEquals(listOf("Cached"), names(DateTime.now().minusDays(6)))
        assertEquals(5, names(DateTime.now().minusDays(8)).size)
        assertEquals(5, names(null).size)
    }

    @Test
    fun liveStampLastsTenMinutesStatisticStampADayOfTheFullSet() {
        TestService.offMain { App.checkpointDatabase!!.checkpointLiveDao().upsert(listOf(CheckpointLive(7, "Cached", 0, 0, 0, 1, 1, 0))) }
        fun live(stamp: DateTime): Int {
            App.prefs!!.liveTokenTimestamp = stamp.toLocalDateTime().toString()
            return load { Repository.getMapCheckpoints()!!.size }
        }
        // A live stamp 5 minutes old returns the one cached row; one 65 minutes old refetches all
        // five.
        assertEquals(1, live(DateTime.now().minusMinutes(5)))
        assertEquals(5, live(DateTime.now().minusMinutes(65)))
        App.prefs!!.checkpointStatisticTimestamp = DateTime.now().minusWeeks(1).toLocalDateTime().toString()
        // A week-old statistic stamp is stale, so the service answers: 24 rows, one for each hour
        // of Monday for that checkpoint.
        assertEquals(24, load { Repository.getCheckpointStatistic(0, "Monday", "out", null)!!.size })
        // one checkpoint's rows don't make the stored statistics of the others fresh
        assertEquals(24, load { Repository.getCheckpointStatistic(2, "Monday", "out", null)!!.size })
    }
}
