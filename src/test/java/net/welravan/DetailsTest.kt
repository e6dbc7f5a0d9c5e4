/*
 * Drives CheckpointDetailsActivity, opening it with a checkpointId extra and waiting for both
 * model values before checking the screen. Checkpoint 0 is the one with services, phones and a
 * webcam; checkpoint 1 has none of them. The tests cover the three panel tabs, the services list
 * and its empty view, the hourly statistic chart with its day tabs, the webcam player, and the
 * dial and report intents that buttons start. Private members of the activity, the mediaSource
 * field and the buildMediaSource method, are reached through reflection.
 */
package net.welravan

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.welravan.network.Repository
import net.welravan.ui.adapter.StatisticChartAdapter
import net.welravan.ui.details.CheckpointDetailsActivity
import net.welravan.ui.report.ReportActivity
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    @Before
    fun service() {
        // The value is discarded. The line only makes sure TestService.url is read before each
        // test, so anything that first read sets up is in place before an activity starts.
        TestService.url
    }

    /** Opens the details as MainActivity does and waits for the info and live loads. */
    private fun open(id: Int): CheckpointDetailsActivity {
        val a = Robolectric.buildActivity(CheckpointDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CheckpointDetailsActivity::class.java).putExtra("checkpointId", id)).setup().get()
        // Both model values must be non-null before views are read; otherwise the text checks
        // could run against a screen that is not yet filled.
        TestService.waitFor { a.model.checkpointInfo.value != null && a.model.checkpointLive.value != null }
        return a
    }

    private fun CheckpointDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun CheckpointDetailsActivity.shown(id: Int) = findViewById<View>(id).visibility
    /**
     * Selects tab i of the TabLayout with id tabs. The !! throws if there is no such tab.
     */
    private fun CheckpointDetailsActivity.tab(tabs: Int, i: Int) = findViewById<TabLayout>(tabs).getTabAt(i)!!.select()

    @Test
    fun titleAndPanels() {
        val a = open(0)
        assertEquals("1. Рава-Руська", a.findViewById<Toolbar>(R.id.toolbar).title)
        val panels = listOf(R.id.checkpoint_status, R.id.about_checkpoint, R.id.checkpoint_services)
        // Walks from tab 2 down to 0, so the first selection moves away from tab 0, which starts
        // selected, and every later one is a real change.
        for (i in 2 downTo 0) {
            a.tab(R.id.tabs, i)
            TestService.waitFor { a.shown(panels[i]) == View.VISIBLE }
            // Exactly the chosen panel is VISIBLE and the other two are GONE. For example, for i =
            // 1 the expected list is GONE, VISIBLE, GONE.
            assertEquals(panels.map { if (it == panels[i]) View.VISIBLE else View.GONE }, panels.map { a.shown(it) })
        }
        assertEquals(listOf("12", "35", "20", "40"), listOf(R.id.amountInCross, R.id.amountBeforeCross, R.id.amountInLastHour, R.id.vehicleBandwidth).map { a.text(it) })
        // createdFromResId tells which drawable resource the indicator was set from; checkpoint 0
        // must show the red one.
        assertEquals(R.drawable.button_red, shadowOf(a.findViewById<ImageView>(R.id.statusIndicator).drawable).createdFromResId)
        assertEquals(listOf("Львівська обл., Львівський р-н, м. Рава-Руська, вул. Львівська, 1", "Цілодобово", "+380322971100"),
            listOf(R.id.address, R.id.workingHours, R.id.onDutyPhone).map { a.text(it) })
        assertEquals("Петренко Олег Іванович\n+380322971101", a.text(R.id.deputy))
        assertEquals("Коваль Андрій Степанович\n0322971102", a.text(R.id.viceDeputy))
        val services = a.findViewById<RecyclerView>(R.id.servicesList)
        // Reads the first two laid-out rows of the services list and joins each row's title and
        // subtitle with a space.
        assertEquals(listOf("Duty Free shop", "АЗС fuel"), (0 until 2).map {
            services.getChildAt(it).let { v -> "${v.findViewById<TextView>(R.id.title).text} ${v.findViewById<TextView>(R.id.subTitle).text}" }
        })
        assertEquals(View.GONE, a.shown(R.id.empty_view))
    }

    @Test
    fun noServicesNoPhoneNoWebcam() {
        val a = open(1)
        // Checkpoint 1 has no services, so the empty view is shown and the list is GONE. Its
        // deputy phone button is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, a.shown(R.id.empty_view))
        assertEquals(View.GONE, a.shown(R.id.servicesList))
        assertEquals(View.INVISIBLE, a.shown(R.id.deputyPhone))
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.myVideo, R.id.playButton, R.id.camLabel).map { a.shown(it) })
    }

    @Test
    fun statisticsOfTodayThenOfTheChosenDay() {
        // The splash stores every statistic row before the user can open details.
        val stored = GlobalScope.async { Repository.getCheckpointStatistic(null, null, null, null) }
        // Details are opened only after this all-null statistic load has completed, matching the
        // order in which the app runs.
        TestService.waitFor { stored.isCompleted }
        val a = open(0)
        val rv = a.findViewById<RecyclerView>(R.id.chartRecycler)
        val adapter = rv.adapter as StatisticChartAdapter
        val days = a.resources.getStringArray(a.resources.getIdentifier("day_titles", "array", a.packageName))
        // Joda numbers Monday to Sunday as 1 to 7, so subtracting 1 gives an index from 0 to 6
        // into day_titles.
        val today = DateTime.now().dayOfWeek - 1
        // Waits for 24 items, one per hour, and for at least one laid-out child, since row 0 is
        // read below.
        TestService.waitFor { adapter.itemCount == 24 && rv.childCount > 0 }
        // Every item must belong to checkpoint 0 and to today's day title, so the set holds a
        // single pair.
        assertEquals(setOf(0 to days[today]), adapter.checkpoints.map { it.checkpointId to it.day }.toSet())
        val first = adapter.checkpoints[0]
        val row = rv.getChildAt(0)
        // Row 0 covers 00:00 to 01:00, and its wait text is the state followed by the suffix the
        // test expects.
        assertEquals("${first.state} год", row.findViewById<TextView>(R.id.waitTime).text)
        assertEquals("00:00\n01:00", row.findViewById<TextView>(R.id.hours).text)
        val bars = listOf(R.id.greenBar, R.id.yellowBar, R.id.redBar)
        // The state picks one bar: 1 green, 2 yellow, 3 red. For example, state 2 expects GONE,
        // VISIBLE, GONE. A state outside 1 to 3 makes the bars lookup throw.
        assertEquals(bars.map { if (it == bars[first.state - 1]) View.VISIBLE else View.GONE }, bars.map { row.findViewById<View>(it).visibility })
        // Another day than today and than tab 0, which starts selected.
        val other = today % 6 + 1
        // other = today % 6 + 1 always lies in 1 to 6, so it is never tab 0, and it is never
        // today: today 6 gives 1, and any other today gives today + 1.
        a.tab(R.id.dayTabs, other)
        TestService.waitFor { adapter.checkpoints.firstOrNull()?.day == days[other] }
        assertEquals(24, adapter.itemCount)
        // with no network the chosen day's load fails, and the tabs still load once it is back
        App.prefs!!.checkpointStatisticTimestamp = null
        // The sleep keeps the network off while the load started by the tap on today's tab runs
        // and fails.
        TestService.offline { a.tab(R.id.dayTabs, today); Thread.sleep(1000) }
        // other % 6 + 1 differs from other, so the wait below ends only once a load for this new
        // day has succeeded.
        a.tab(R.id.dayTabs, other % 6 + 1)
        TestService.waitFor { adapter.checkpoints.firstOrNull()?.day == days[other % 6 + 1] }
    }

    @Test
    fun webcamPlaysAndPauses() {
        val a = open(0)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(R.id.myVideo, R.id.playButton, R.id.camLabel).map { a.shown(it) })
        // The PlayerView holds a SimpleExoPlayer, and its current item must carry checkpoint 0's
        // stream address.
        val player = a.findViewById<PlayerView>(R.id.myVideo).player as SimpleExoPlayer
        assertEquals(Uri.parse("http://127.0.0.1/cam/stream.m3u8"), player.currentMediaItem!!.playbackProperties!!.uri)
        // mediaSource is private, so it is read by reflection; the .m3u8 address must have
        // produced an HlsMediaSource.
        assertEquals(HlsMediaSource::class.java, CheckpointDetailsActivity::class.java.getDeclaredField("mediaSource").apply { isAccessible = true }.get(a)!!.javaClass)
        val toggle = a.findViewById<ToggleButton>(R.id.playButton)
        // Each click flips the toggle: the first starts playback (playWhenReady true), and the
        // second pauses it again.
        toggle.performClick()
        assertEquals(true, player.playWhenReady)
        toggle.performClick()
        assertEquals(false, player.playWhenReady)
    }

    @Test
    fun mediaSourceByExtension() {
        // Any opened details activity will do, because buildMediaSource is called directly. It is
        // private, hence the reflective call.
        val a = open(1)
        val build = CheckpointDetailsActivity::class.java.getDeclaredMethod("buildMediaSource", Uri::class.java).apply { isAccessible = true }
        // The source class depends only on the extension: mp4 and mp3 give progressive sources,
        // m3u8 gives HLS and mpd gives DASH.
        assertEquals(listOf(ProgressiveMediaSource::class.java, ProgressiveMediaSource::class.java, HlsMediaSource::class.java, DashMediaSource::class.java),
            listOf("a.mp4", "a.mp3", "a.m3u8", "a.mpd").map { build.invoke(a, Uri.parse("http://h/$it"))!!.javaClass })
    }

    @Test
    fun phonesOpenTheDialer() {
        val a = open(0)
        assertEquals(listOf("tel:+380322971101", "tel:+380322971102", "tel:+380322971100"),
            listOf(R.id.deputyPhone, R.id.viceDeputyPhone, R.id.onDutyPhoneButton).map {
                a.findViewById<View>(it).performClick()
                // nextStartedActivity takes each started intent off the queue, so each click is
                // matched to its own ACTION_DIAL intent and that intent's tel: data.
                shadowOf(a).nextStartedActivity.let { i -> assertEquals(Intent.ACTION_DIAL, i.action); i.data.toString() }
            })
    }

    @Test
    fun reportOpensReportActivityAndUpGoesBack() {
        val a = open(0)
        // The button and the arrow must each start ReportActivity with the same id and name
        // extras.
        for (id in listOf(R.id.reportButton, R.id.reportArrow)) {
            a.findViewById<View>(id).performClick()
            val i = shadowOf(a).nextStartedActivity
            assertEquals(ReportActivity::class.java.name, i.component!!.className)
            assertEquals(0, i.getIntExtra("checkpointId", -1))
            assertEquals("1. Рава-Руська", i.getStringExtra("checkpointName"))
        }
        // Choosing the Up item, android.R.id.home, must finish the details activity.
        a.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertEquals(true, a.isFinishing)
    }
}
