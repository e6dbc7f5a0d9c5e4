/*
 * Robolectric tests drive ReportActivity for one checkpoint against the local HTTP service whose
 * address TestService holds, and check the report list, the bottom sheet that posts a report, and
 * the icon and age text ReportAdapter binds. Each screen test opens the activity with the
 * checkpoint id and name, then polls through TestService.waitFor, which idles the main looper,
 * until background loads reach the views. Rows are read from the RecyclerView after a forced
 * layout. Reports are seeded or read back with the raw http helper, and a per-test ANDROID_ID lets
 * sent() count only the reports that test made.
 */
package net.welravan

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.karumi.dexter.DexterActivity
import net.welravan.model.Timestamp
import net.welravan.model.UserReport
import net.welravan.ui.adapter.ReportAdapter
import net.welravan.ui.report.ReportActivity
import org.joda.time.DateTime
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @Before
    fun service() {
        // Reading url initialises TestService, which starts the service and sets welravan.api.url
        // before the activity makes its first request.
        TestService.url
    }

    /**
     * GET, or POST when a body is given, run through offMain so no network call happens on the
     * main thread; the response body comes back as text, and a 400 or 404 answer makes inputStream
     * throw, failing the test.
     */
    private fun http(path: String, body: String? = null): String = TestService.offMain {
        val c = URL(TestService.url + path).openConnection() as HttpURLConnection
        if (body != null) {
            c.requestMethod = "POST"; c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        c.inputStream.bufferedReader().readText()
    }

    /** Opens the activity as CheckpointDetailsActivity does. */
    private fun start(id: Int) = Robolectric.buildActivity(ReportActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java)
            .putExtra("checkpointId", id).putExtra("checkpointName", "КПП $id")).setup()

    /**
     * Use start instead when the controller is needed later, as for recreate.
     */
    private fun open(id: Int) = start(id).get()

    /**
     * Measuring with spec 0 (UNSPECIFIED) and laying out at 1000×4000 px makes the RecyclerView
     * create and bind its item views now; childCount counts only laid-out views, so rows below
     * that height are not returned.
     */
    private fun rows(a: ReportActivity) = a.findViewById<RecyclerView>(R.id.recycler).let { r ->
        r.measure(0, 0); r.layout(0, 0, 1000, 4000)
        (0 until r.childCount).map { r.getChildAt(it) }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Robolectric's drawable shadow gives the resource id the icon was made from, so tests compare
     * R.drawable ids rather than images.
     */
    private fun icon(v: View) = shadowOf(v.findViewById<ImageView>(R.id.reportIcon).drawable).createdFromResId

    /** Pulls down; Robolectric draws no frames, so the spinner's animation is ended as a frame would end it. */
    private fun pull(v: ViewGroup) {
        // All four events share down time t.
        val t = SystemClock.uptimeMillis()
        // The drag runs 590 px down, from y=10 to y=600, and ends with ACTION_UP; the test relies
        // on that to start a refresh.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
            .forEach { (action, y) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
        // The spinner is the child with a running Animation; first throws if none has one, as when
        // the drag started no refresh.
        val spinner = (0 until v.childCount).map { v.getChildAt(it) }.first { it.animation != null }
        // onAnimationEnd is protected on View, hence the reflective call; it runs the end handling
        // that a drawn final frame would run.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    @Test
    fun listShowsTitleEmptyTextAndReloadsOnPull() {
        val a = open(3)
        // The empty view shows once the first load for checkpoint 3 has come back with no reports.
        TestService.waitFor { a.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        assertEquals("Інформація від пербуваючих на п/п КПП 3", a.findViewById<TextView>(R.id.action_bar_title).text.toString())
        // Posted straight to the service, so the screen only shows it after the pull.
        http("/reports", """{"checkpoint_id":3,"number_of_vehicles":95,"device_id":"list-test"}""")
        pull(a.findViewById(R.id.refresh_layout))
        TestService.waitFor { rows(a).isNotEmpty() }
        assertEquals(View.GONE, a.findViewById<View>(R.id.empty_view).visibility)
        // The newest report is last; 95 vehicles is above 80, which gives the broken-car icon.
        assertEquals(R.drawable.ic_broken_car, icon(rows(a).last()))
        // Posted moments ago, so the age rounds down to 0 whole hours.
        assertEquals("0 годин тому", text(rows(a).last(), R.id.reportTime))
    }

    @Test
    fun sheetSendsRedYellowGreenAndCloseSendsNothing() {
        val a = open(4)
        // nanoTime keeps this run's device id apart from reports already on the service.
        val device = "report-test-${System.nanoTime()}"
        // The app's reports carry this ANDROID_ID as device_id, which is how sent() finds them.
        Settings.Secure.putString(a.contentResolver, Settings.Secure.ANDROID_ID, device)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val sheet = BottomSheetBehavior.from(a.findViewById<View>(R.id.reportBottomSheet))
        fun openSheet() {
            a.findViewById<View>(R.id.reportButton).performClick()
            // The report button starts Dexter's permission activity; building it from the started
            // intent lets its check run, and idling the looper then lets the sheet expand.
            Robolectric.buildActivity(DexterActivity::class.java, shadowOf(a).nextStartedActivity).setup()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        }
        fun sent() = sent(4, device)
        // Checkpoint 4 already has reports, so this waits for the first load before rows are
        // counted.
        TestService.waitFor { rows(a).isNotEmpty() }
        for ((button, car) in listOf(R.id.redCheckpoint to R.drawable.ic_broken_car,
                R.id.yellowCheckpoint to R.drawable.ic_orange_car, R.id.greenCheckpoints to R.drawable.ic_green_car)) {
            val before = rows(a).size
            openSheet()
            a.findViewById<View>(button).performClick()
            // A successful send both adds a row and hides the sheet; waiting on only one of them
            // could read the icon too early.
            TestService.waitFor { rows(a).size == before + 1 && sheet.state == BottomSheetBehavior.STATE_HIDDEN }
            assertEquals(car, icon(rows(a).last()))
        }
        openSheet()
        a.findViewById<View>(R.id.closeButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
        // Red, yellow and green post 81, 41 and 1 vehicles, one value in each band checked in
        // vehicleCountBandsAndHoursAgo; close adds nothing, so there are exactly three.
        assertEquals(listOf(81, 41, 1), sent())
    }

    /**
     * Vehicle counts of this device's reports for the checkpoint, in the order the service lists
     * them.
     */
    private fun sent(id: Int, device: String) = JSONArray(http("/reports?checkpoint_id=$id")).let { j ->
        (0 until j.length()).map { j.getJSONObject(it) }.filter { it.getString("device_id") == device }.map { it.getInt("number_of_vehicles") }
    }

    @Test
    fun failedSendAndQuickPullLoseNoReportAndTheScreenTurns() {
        // The controller is kept so the activity can be recreated at the end.
        val controller = start(2)
        val a = controller.get()
        val device = "report-test-${System.nanoTime()}"
        Settings.Secure.putString(a.contentResolver, Settings.Secure.ANDROID_ID, device)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        a.findViewById<View>(R.id.reportButton).performClick()
        Robolectric.buildActivity(DexterActivity::class.java, shadowOf(a).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // with no network the send fails and the sheet stays open
        TestService.offline { a.findViewById<View>(R.id.redCheckpoint).performClick(); Thread.sleep(1000) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(a.findViewById<View>(R.id.reportBottomSheet)).state)
        // a state sent between two pulls is kept
        pull(a.findViewById(R.id.refresh_layout))
        a.findViewById<View>(R.id.greenCheckpoints).performClick()
        pull(a.findViewById(R.id.refresh_layout))
        // The red report failed while offline, so the only report from this device that reaches
        // the service is the green one with 1 vehicle.
        TestService.waitFor { sent(2, device) == listOf(1) }
        // the screen turns, as a rotation recreates it
        controller.recreate()
    }

    @Test
    fun vehicleCountBandsAndHoursAgo() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val now = DateTime.now()
        // Band edges: 0 to 40 gives green, 41 to 80 orange, and -1 or 81 the broken car.
        val cases = listOf(-1 to R.drawable.ic_broken_car, 0 to R.drawable.ic_green_car, 40 to R.drawable.ic_green_car,
            41 to R.drawable.ic_orange_car, 80 to R.drawable.ic_orange_car, 81 to R.drawable.ic_broken_car)
        // Every report is 150 minutes old.
        val adapter = ReportAdapter(cases.map { UserReport("d", it.first, Timestamp(now.minusMinutes(150).millis), 0) })
        cases.forEachIndexed { i, (_, car) ->
            val holder = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, i) }
            assertEquals(car, icon(holder.itemView))
            // 150 minutes is 2.5 hours, shown as 2: the age counts whole hours, rounded down.
            assertEquals("2 годин тому", text(holder.itemView, R.id.reportTime))
        }
        val dayOld = ReportAdapter(listOf(UserReport("d", 1, Timestamp(now.minusHours(26).millis), 0)))
        val holder = dayOld.onCreateViewHolder(parent, 0).also { dayOld.onBindViewHolder(it, 0) }
        // A day-old report still counts in hours, 26, not in days.
        assertEquals("26 годин тому", text(holder.itemView, R.id.reportTime))
    }
}
