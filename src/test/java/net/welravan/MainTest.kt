/*
 * Drives MainActivity once its live data has loaded: five checkpoints in the bottom sheet's list,
 * one marker each on the GoogleMap, and four colour counters. Helpers make the taps a user would:
 * the crossing-type picker, the date and time dialogs that ask for a forecast, and the date button
 * that returns to live data. settle() after each step lets queued main-looper work run. Forecast
 * counters are compared with expectedCounters, which computes them from the checkpoints' base
 * states, the hour and the day.
 */
package net.welravan

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.time.Duration
import net.welravan.ui.InformationActivity
import net.welravan.ui.details.CheckpointDetailsActivity
import net.welravan.ui.main.MainActivity
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private lateinit var activity: MainActivity
    /**
     * Set by the getMapAsync callback in start. Tests read markers and their titles from it.
     */
    private lateinit var map: GoogleMap

    @Before
    fun start() {
        TestService.url
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // Every test starts only after five list items have loaded and the progress view is GONE.
        TestService.waitFor { list().adapter!!.itemCount == 5 && view<View>(R.id.progress).visibility == View.GONE }
        settle()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun list() = view<RecyclerView>(R.id.recycler)
    /**
     * Advances the main looper by one second, running work posted up to that far ahead.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    /**
     * The !! throws if no view holder is laid out at that position.
     */
    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * Counter texts in the order green, orange, pink, red.
     */
    private fun counters() = listOf(R.id.greenCheckpoints, R.id.orangeCheckpoints, R.id.pinkCheckpoints, R.id.redCheckpoints).map { view<TextView>(it).text.toString() }
    /**
     * Takes the next started intent, checks that it opens CheckpointDetailsActivity, and returns
     * its checkpointId (-1 if the extra is missing).
     */
    private fun openedDetailsOf() = shadowOf(activity).nextStartedActivity.let {
        assertEquals(CheckpointDetailsActivity::class.java.name, it.component!!.className)
        it.getIntExtra("checkpointId", -1)
    }

    private fun pickType(position: Int) {
        // Opens the picker, then taps the row at position in toolbar_picker_list. Position 0
        // brings back all five checkpoints.
        view<View>(R.id.record_picker_button).performClick()
        settle()
        row(view(R.id.toolbar_picker_list), position).performClick()
        settle()
    }

    private fun pickForecast(time: DateTime) {
        view<View>(R.id.otherDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // Joda months run from 1 to 12 and the dialog's months from 0 to 11, hence the - 1.
            updateDate(time.year, time.monthOfYear - 1, time.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        settle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            updateTime(time.hourOfDay, time.minuteOfHour)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The live counters are 2, 1, 1, 1, and no count expectedCounters can produce equals them,
        // so a change means forecast data has arrived. With a type filter active, the live
        // counters already differ and this wait passes at once.
        TestService.waitFor { counters() != listOf("2", "1", "1", "1") }
        settle()
    }

    @Test
    fun liveListShowsCheckpointsAndTheSheetCollapsesBeforeLeaving() {
        val first = row(list(), 0)
        assertEquals("1. Рава-Руська", first.findViewById<TextView>(R.id.checkpointName).text)
        assertEquals("Т/з перед пунктом пропуску: 35", first.findViewById<TextView>(R.id.numberBeforeCheckpoint).text)
        assertEquals("Т/з в пункті пропуску: 12", first.findViewById<TextView>(R.id.numberInCheckpoint).text)
        // Row 0's indicator must be green and row 3's gray.
        assertEquals(activity.getColor(R.color.green), (first.findViewById<View>(R.id.statusIndicator).background as ColorDrawable).color)
        assertEquals(activity.getColor(R.color.gray), (row(list(), 3).findViewById<View>(R.id.statusIndicator).background as ColorDrawable).color)

        val sheet = BottomSheetBehavior.from(view<LinearLayout>(R.id.bottom_sheet))
        view<View>(R.id.listButton).performClick()
        settle()
        // The list button expands the sheet. The first back press collapses it without leaving;
        // the second finishes the activity.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        activity.onBackPressed()
        settle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mapShowsAMarkerPerCheckpointAndTapsOpenDetails() {
        assertEquals(listOf("0", "1", "2", "3", "4"), map.markers.map { it.title })
        // Marker 0's latitude is compared within 1e-6.
        assertEquals(50.2436, map.markers[0].position.latitude, 1e-6)
        assertEquals(listOf("2", "1", "1", "1"), counters())
        val markers = ArrayList<View>()
        // Gathers views under the map whose content description is "2"; single() requires exactly
        // one match.
        activity.findViewById<View>(R.id.map).findViewsWithText(markers, "2", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        markers.single().performClick()
        assertEquals(2, openedDetailsOf())
        row(list(), 1).performClick()
        assertEquals(1, openedDetailsOf())
    }

    @Test
    fun crossingTypeFiltersListAndMarkers() {
        // Type 1 keeps checkpoints 0 and 2, both on the map and in the list, and shows the truck
        // icon.
        pickType(1)
        assertEquals(listOf(0, 2), map.markers.map { it.title.toInt() })
        assertEquals(2, list().adapter!!.itemCount)
        assertEquals(R.drawable.ic_truck, shadowOf(view<ImageView>(R.id.typePicker).drawable).createdFromResId)
        // The chosen type stays through a forecast and the return to live data.
        pickForecast(DateTime.now().plusDays(1).withTime(3, 0, 0, 0))
        // pickForecast's own wait has already passed, so this waits for the forecast itself. At 3
        // h tomorrow, checkpoints 0 and 2 give 1, 1, 0, 0 on weekdays and 0, 1, 1, 0 from Friday
        // to Sunday; both differ from the live 1, 0, 1, 0.
        TestService.waitFor { counters() != listOf("1", "0", "1", "0") }
        assertEquals(listOf(0, 2), map.markers.map { it.title.toInt() })
        view<View>(R.id.dateButton).performClick()
        // Back on live data, the filtered counters and the two-item list return.
        TestService.waitFor { counters() == listOf("1", "0", "1", "0") && list().adapter!!.itemCount == 2 }
        assertEquals(listOf(0, 2), map.markers.map { it.title.toInt() })
        // Type 3 keeps checkpoints 0 and 4 and shows the crosswalk icon.
        pickType(3)
        assertEquals(listOf(0, 4), map.markers.map { it.title.toInt() })
        assertEquals(2, list().adapter!!.itemCount)
        assertEquals(R.drawable.ic_crosswalk, shadowOf(view<ImageView>(R.id.typePicker).drawable).createdFromResId)
        // Type 0 removes the filter from the list and the map.
        pickType(0)
        assertEquals(5, map.markers.size)
        assertEquals(5, list().adapter!!.itemCount)
    }

    /** The stand-in's rule: state = min(3, base + 1 from 8 to 20 h + 1 on Friday to Sunday). */
    private fun expectedCounters(time: DateTime): List<String> {
        // Example: Saturday at 14:00 gives busy 2, every state becomes 3 and the counters are 0,
        // 0, 5, 0. A weekday at 03:00 gives busy 0 and counters 3, 1, 1, 0.
        val busy = (if (time.hourOfDay in 8..19) 1 else 0) + (if (time.dayOfWeek >= 5) 1 else 0)
        val states = listOf(1, 1, 2, 3, 1).map { minOf(3, it + busy) }
        // Counts how many of the five states equal 1, 2, 3 and 4 in turn. States never exceed 3,
        // so the last count is always 0.
        return (1..4).map { state -> states.count { it == state }.toString() }
    }

    @Test
    fun forecastShowsTheChosenHourThenTheDateButtonReturnsToLiveData() {
        // 14:25 falls within the 14:00-15:00 hour that dateText must show.
        val time = DateTime.now().plusDays(1).withTime(14, 25, 0, 0)
        pickForecast(time)
        assertTrue(view<TextView>(R.id.dateText).text.endsWith("14:00-15:00"))
        // Forecast mode hides both the live status layout and the bottom sheet.
        assertEquals(View.GONE, view<View>(R.id.statusLayout).visibility)
        assertEquals(View.GONE, view<View>(R.id.bottom_sheet).visibility)
        assertEquals(expectedCounters(time), counters())
        view<View>(R.id.dateButton).performClick()
        // Back on live data, the loaded counters return, the status layout shows again and
        // otherDateLayout is hidden.
        TestService.waitFor { counters() == listOf("2", "1", "1", "1") }
        assertEquals(View.VISIBLE, view<View>(R.id.statusLayout).visibility)
        assertEquals(View.GONE, view<View>(R.id.otherDateLayout).visibility)
    }

    @Test
    fun forecastHourThatEndsAtMidnight() {
        // An hour starting at 23 must be labelled as ending at 00:00, and its counters come from a
        // non-busy hour.
        val time = DateTime.now().plusDays(2).withTime(23, 10, 0, 0)
        pickForecast(time)
        assertTrue(view<TextView>(R.id.dateText).text.endsWith("23:00-00:00"))
        assertEquals(expectedCounters(time), counters())
    }

    @Test
    fun informationButtonOpensInformation() {
        view<View>(R.id.calculatorInfo).performClick()
        assertEquals(InformationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
