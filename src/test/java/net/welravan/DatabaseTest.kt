/*
 * Checks the checkpoint database held by App.checkpointDatabase and the Parcelable form of
 * Checkpoint. Each database test writes rows through a DAO's upsert and reads them back through a
 * getter or through a query built by createStatisticQuery. Those three tests run their DAO calls
 * inside TestService.offMain. The parcel test needs no database: it writes a Checkpoint into a
 * Parcel and rebuilds it through CREATOR.
 */
package net.welravan

import android.os.Parcel
import net.welravan.model.Checkpoint
import net.welravan.model.CheckpointLive
import net.welravan.model.CheckpointService
import net.welravan.model.CheckpointStatistic
import net.welravan.utils.createStatisticQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val db = App.checkpointDatabase!!

    /**
     * Builds a Checkpoint whose fields other than id, name and services are fixed. The boolean
     * flag is true for even ids.
     */
    private fun checkpoint(id: Int, name: String, services: List<CheckpointService>?) =
        Checkpoint(id, name, "address", "+380501", null, "vice", "0502", "0503", "24h", 49.8, 23.9, null, id % 2 == 0, services)

    @Test
    fun upsertInsertsNewRowsAndUpdatesExistingOnesAndServicesRoundTrip() = TestService.offMain {
        val dao = db.checkpointInfoDao()
        dao.upsert(listOf(checkpoint(0, "A", listOf(CheckpointService("Cafe", "food"))), checkpoint(1, "B", emptyList())))
        // The second upsert overwrites id 1 (name B2, services null) and adds id 2, so the read
        // below holds three rows, not four.
        dao.upsert(listOf(checkpoint(1, "B2", null), checkpoint(2, "C", emptyList())))
        assertEquals(listOf("A", "B2", "C"), dao.getAllCheckpoints().sortedBy { it.id }.map { it.name })
        assertEquals(listOf(CheckpointService("Cafe", "food")), dao.getCheckpointInfo(0).services)
        assertEquals(emptyList<CheckpointService>(), dao.getCheckpointInfo(2).services)
        // Null and empty service lists must stay distinct after storage: id 2 reads back an empty
        // list and id 1 reads back null.
        assertNull(dao.getCheckpointInfo(1).services)
        // An unknown id yields null rather than throwing, hence the nullable type.
        val missing: Checkpoint? = dao.getCheckpointInfo(99)
        assertNull(missing)
    }

    @Test
    fun liveAndInfoListsComeSortedByName() = TestService.offMain {
        // Ids follow the list order, which is not name order, so the read below shows that the DAO
        // sorts by name and not by id or insertion.
        db.checkpointLiveDao().upsert(listOf("Шегині", "Грушів", "Краковець").mapIndexed { id, name -> CheckpointLive(id, name, 0, 0, 0, 1, 1, 0) })
        assertEquals(listOf("Грушів", "Краковець", "Шегині"), db.checkpointLiveDao().getCheckpoints().map { it.name })
        db.checkpointInfoDao().upsert(listOf(checkpoint(0, "Шегині", null), checkpoint(1, "Грушів", null)))
        assertEquals(listOf("Грушів", "Шегині"), db.checkpointInfoDao().getAllCheckpoints().map { it.name })
    }

    @Test
    fun statisticsReadBackThroughTheQueryFilters() = TestService.offMain {
        val dao = db.checkpointStatisticDao()
        dao.upsert(listOf(
            CheckpointStatistic(0, 1, "Monday", "A", 1, "out", "14-15"),
            CheckpointStatistic(0, 1, "Monday", "A", 2, "out", "15-16"),
            CheckpointStatistic(0, 2, "Monday", "B", 3, "out", "14-15"),
            CheckpointStatistic(0, 1, "Tuesday", "A", 2, "in", "14-15")))
        // A null argument to createStatisticQuery leaves that column unfiltered. The states are
        // sorted so the checks do not depend on row order.
        fun states(id: Int?, day: String?, direction: String?, hour: String?) =
            dao.getCheckpointStatistic(createStatisticQuery(id, day, direction, hour)).map { it.state }.sorted()
        assertEquals(listOf(1, 2, 2, 3), states(null, null, null, null))
        assertEquals(listOf(1, 2, 2), states(1, null, null, null))
        // Only the two Monday 14-15 rows match, those of checkpoints 1 and 2, giving states 1 and
        // 3.
        assertEquals(listOf(1, 3), states(null, "Monday", null, "14-15"))
        assertEquals(listOf(2), states(1, "Tuesday", "in", "14-15"))
        // Direction out keeps the three Monday rows and drops the Tuesday row, whose direction is
        // in.
        assertEquals(listOf(1, 2, 3), states(null, null, "out", null))
    }

    @Test
    fun checkpointParcelsWithAndWithoutServices() {
        for (original in listOf(checkpoint(3, "C", listOf(CheckpointService("Cafe", "food"), CheckpointService("Shop", "shop"))), checkpoint(4, "D", null))) {
            val parcel = Parcel.obtain()
            original.writeToParcel(parcel, 0)
            // Rewinds to where writeToParcel began, so createFromParcel reads the written bytes
            // from their start.
            parcel.setDataPosition(0)
            assertEquals(original, Checkpoint.CREATOR.createFromParcel(parcel))
            parcel.recycle()
        }
    }
}
