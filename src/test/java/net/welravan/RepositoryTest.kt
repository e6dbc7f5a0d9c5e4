package net.welravan

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.welravan.model.Checkpoint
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

    private fun names(stamp: DateTime?): List<String> {
        App.prefs!!.checkpointInfoTimestamp = stamp?.toLocalDateTime()?.toString()
        val names = GlobalScope.async(Dispatchers.IO) { Repository.getCheckpointInfo()!!.map { it.name } }
        TestService.waitFor { names.isCompleted }
        return names.getCompleted()
    }

    @Test
    fun freshStampReadsRoomStaleOrMissingStampAsksTheService() {
        assertEquals(listOf("Cached"), names(DateTime.now().minusDays(6)))
        assertEquals(5, names(DateTime.now().minusDays(8)).size)
        assertEquals(5, names(null).size)
    }
}
