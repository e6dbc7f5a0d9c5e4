/*
 * Shows one checkpoint's details screen. It reads the checkpoint id from the launching intent,
 * sends load and tab actions to DetailsViewModel, and redraws views whenever the observed model
 * values change. Checkpoint info drives the about and services views, the toolbar title and the
 * webcam player, which is shown only when a webcam URL is present. Statistics fill a chart list,
 * live data sets the status icon, and the tab state picks which of three panels is visible. An
 * ExoPlayer is created in onStart or onResume, paused in onPause, and released in onStop above API
 * 23 or in onDestroy otherwise.
 */
package net.welravan.ui.details

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import kotlin.collections.emptyList
import net.welravan.R
import net.welravan.model.CheckpointStatistic
import net.welravan.model.getCheckpoint
import net.welravan.model.getCheckpointInfo
import net.welravan.model.getCheckpointStatistic
import net.welravan.model.switchTab
import net.welravan.ui.BaseActivity
import net.welravan.ui.adapter.StatisticChartAdapter
import net.welravan.ui.report.ReportActivity
import net.welravan.ui.view.AboutCheckpointView
import net.welravan.ui.view.CurrentCheckpointStatusView
import net.welravan.ui.view.ServiceCheckpointView
import net.welravan.utils.dial
import net.welravan.utils.getIconForState
import org.joda.time.DateTime

class CheckpointDetailsActivity : BaseActivity() {

    /**
     * Assigned in initModel; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var model: DetailsViewModel

    /**
     * Null until initializePlayer runs and again after releasePlayer, so every use goes through a
     * safe call.
     */
    private var player: SimpleExoPlayer? = null
    private var mediaSource: MediaSource? = null

    /**
     * Starts with no rows; generateDefaultData later swaps in the loaded list.
     */
    private val statisticAdapter: StatisticChartAdapter = StatisticChartAdapter(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492894)

        // Must run before the next lines, which read and write model.checkpointId on the lateinit
        // model.
        initModel()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra yields -1, which is still passed unchanged to the load actions below.
        model.checkpointId = intent.getIntExtra("checkpointId", -1)

        model.action(getCheckpointInfo(model.checkpointId))
        model.action(getCheckpoint(model.checkpointId))
        // day-of-week titles, indexed by tab position
        val daysTitles = resources.getStringArray(2130903040)
        val now = DateTime.now()
        // Joda's dayOfWeek runs from 1 (Monday) to 7 (Sunday), so subtracting one gives an index
        // from 0 to 6. For example, a Wednesday (3) selects title index 2.
        model.action(getCheckpointStatistic("out", model.checkpointId, daysTitles[now.dayOfWeek - 1], null))
        findViewById<TabLayout>(R.id.dayTabs).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Re-reads the same string array on each selection; a null tab falls back to
                // position 0, the first title.
                model.action(getCheckpointStatistic("out", model.checkpointId, resources.getStringArray(2130903040)[tab?.position ?: 0], null))
            }
        })
        val rv = findViewById<RecyclerView>(R.id.chartRecycler)
        rv.adapter = statisticAdapter

        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Passes the position through as it is, so a null tab sends a null position to
                // switchTab.
                model.action(switchTab(tab?.position))
            }
        })



        // The toggle only flips playWhenReady; the media itself is prepared separately when
        // checkpoint info arrives.
        findViewById<ToggleButton>(R.id.playButton).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                startPlayer()
            } else {
                pausePlayer()
            }
        }

        findViewById<MaterialButton>(R.id.reportButton).setOnClickListener {
            val intent = Intent(this, ReportActivity::class.java)
            intent.putExtra("checkpointId", model.checkpointId)
            // If no checkpoint is loaded, the name extra is null.
            intent.putExtra("checkpointName", model.checkpointInfo.value?.name)
            // The whole loaded checkpoint is sent as well, under its own key.
            intent.putExtra("checkpoint", model.checkpointInfo.value)
            startActivity(intent)
        }

        // Unlike the report button, this sends only the id and name, without the checkpoint extra.
        findViewById<AppCompatImageButton>(R.id.reportArrow).setOnClickListener {
            val intent = Intent(this, ReportActivity::class.java)
            intent.putExtra("checkpointId", model.checkpointId)
            intent.putExtra("checkpointName", model.checkpointInfo.value?.name)
            startActivity(intent)
        }

        // Nothing happens when checkpoint info is not loaded or the deputy phone is null;
        // otherwise the intent returned by dial is started. The two phone buttons below follow the
        // same rule for their own numbers.
        findViewById<ImageButton>(R.id.deputyPhone).setOnClickListener {
            val cp = model.checkpointInfo.value
            val intent = if (cp?.deputyPhone != null) {
                dial(cp.deputyPhone)
            } else { null }
            intent?.let { startActivity(it) }
        }

        findViewById<ImageButton>(R.id.viceDeputyPhone).setOnClickListener {
            val cp = model.checkpointInfo.value
            val intent = if (cp?.viceDeputyPhone != null) {
                dial(cp.viceDeputyPhone)
            } else { null }
            intent?.let { startActivity(it) }
        }

        findViewById<ImageButton>(R.id.onDutyPhoneButton).setOnClickListener {
            val cp = model.checkpointInfo.value
            val intent = if (cp?.onDutyPhone != null) {
                dial(cp.onDutyPhone)
            } else { null }
            intent?.let { startActivity(it) }
        }
    }

    public override fun onStart() {
        super.onStart()
        // On API 23 and below the player kept through onStop is reused.
        if (player == null) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()

        // Same null guard as onStart, so a player already made there is not replaced by a second
        // instance.
        if (player == null) {
            initializePlayer()
        }
        // Reloads checkpoint info on every resume; the checkpointInfo observer then runs
        // prepareMedia again with the webcam URL.
        model.action(getCheckpointInfo(model.checkpointId))
    }

    override fun onPause() {
        super.onPause()
        // Only stops playback; the player and its prepared media stay in place until onStop or
        // onDestroy.
        pausePlayer()
    }

    public override fun onStop() {
        super.onStop()
        // From API 24 on, the player is released here and rebuilt in the next onStart.
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player that API 23 and below keep through onStop.
        releasePlayer()
    }

    private fun releasePlayer() {
        // The safe call makes a repeat call a no-op. For example, on API 24 and up, onDestroy
        // after onStop finds player already null.
        player?.also {
            it.stop()
            it.release()
            player = null
            mediaSource = null
        }
    }

    /**
     * Creates the player and attaches it to the view but prepares no media; prepareMedia does that
     * once a URL is observed.
     */
    private fun initializePlayer() {
        player = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(this),
            DefaultTrackSelector(),
            DefaultLoadControl())
        val simpleExoPlayerView = findViewById<SimpleExoPlayerView>(R.id.myVideo)
        simpleExoPlayerView.player = player
    }

    private fun prepareMedia(mediaUrl: String) {
        // Blank input, including the empty string the observer passes for a null URL, leaves the
        // player unprepared.
        if (mediaUrl.isNotBlank()) {
            val mediaUri = Uri.parse(mediaUrl)

            mediaSource = buildMediaSource(mediaUri)
            // Does nothing when player is null. With ExoPlayer's prepare(source, resetPosition,
            // resetState), true and false restart at the default position while keeping other
            // player state.
            player?.prepare(mediaSource, true, false)
        }
    }

    // Picks the media source type from the file extension in the last path segment; DASH is the fallback.
    private fun buildMediaSource(mediaUri: Uri): MediaSource {
        val userAgent = "exoplayer-codelab"
        // Matches anywhere in the segment. For example, "cam.mp4" gives an extractor source,
        // "live.m3u8" gives HLS, and "stream.mpd" or any other name gives DASH.
        if (mediaUri.lastPathSegment?.contains("mp3") == true
            || mediaUri.lastPathSegment?.contains("mp4") == true) {
            return ExtractorMediaSource.Factory(DefaultHttpDataSourceFactory(userAgent))
                .createMediaSource(mediaUri)
        } else if (mediaUri.lastPathSegment?.contains("m3u8") == true) {
            return HlsMediaSource.Factory(DefaultHttpDataSourceFactory(userAgent))
                .createMediaSource(mediaUri)
        } else {
            return DashMediaSource.Factory(
                DefaultDashChunkSource.Factory(DefaultHttpDataSourceFactory("ua")),
                DefaultHttpDataSourceFactory(userAgent)).createMediaSource(mediaUri)
        }
    }

    private fun generateDefaultData(loaded: List<CheckpointStatistic>) {
        // Replaces the whole list, then notifyDataSetChanged redraws every row, with no item-level
        // diff.
        statisticAdapter.checkpoints = loaded
        statisticAdapter.notifyDataSetChanged()
    }

    private fun pausePlayer() {
        // The safe call leaves this a no-op while the player is released.
        player?.playWhenReady = false
        player?.playbackState
    }

    private fun startPlayer() {
        player?.playWhenReady = true
        player?.playbackState
    }

    private fun initModel() {
        model = ViewModelProviders.of(this).get(DetailsViewModel::class.java)
        // Each info update refreshes the about view, title, services and webcam. A null checkpoint
        // passes null to these views and an empty URL to prepareMedia.
        observe(model.checkpointInfo) { cp ->
            findViewById<AboutCheckpointView>(R.id.about_checkpoint).setCheckpoint(cp)
            prepareMedia(cp?.web_cam_url ?: "")
            findViewById<Toolbar>(R.id.toolbar).setTitle(cp?.name)
            findViewById<ServiceCheckpointView>(R.id.checkpoint_services).setServices(cp?.services)
            // Uses the same URL test as prepareMedia. For example, a URL of "   " is neither
            // prepared nor shown, and all three webcam views go GONE.
            if (cp?.web_cam_url.isNullOrBlank()) {
                findViewById<SimpleExoPlayerView>(R.id.myVideo).visibility = View.GONE
                findViewById<ToggleButton>(R.id.playButton).visibility = View.GONE
                findViewById<TextView>(R.id.camLabel).visibility = View.GONE
            } else {
                findViewById<SimpleExoPlayerView>(R.id.myVideo).visibility = View.VISIBLE
                findViewById<ToggleButton>(R.id.playButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.camLabel).visibility = View.VISIBLE
            }
        }


        // Assumes a non-null list; a null value makes the !! throw NullPointerException.
        observe(model.checkpointStatistic) {
            generateDefaultData(it!!)
        }

        observe(model.checkpointLive) {
            // The icon comes from the inbound state via getIconForState; a null live value uses
            // the fixed resource id instead.
            findViewById<ImageView>(R.id.statusIndicator).setImageResource(it?.let { state ->
                getIconForState(state.state_in)
            } ?: 2131230858)
            findViewById<CurrentCheckpointStatusView>(R.id.checkpoint_status).setCheckpoint(it)
        }

        // Each emitted tab state swaps the visible panel through replaceTab.
        observe(model.state) { tab ->
            replaceTab(tab)
        }
    }

    /**
     * Each branch leaves exactly one of the three panels VISIBLE and the other two GONE. A null
     * tab changes nothing, so the previous panel stays shown.
     */
    private fun replaceTab(tab: CheckpointDetailsTabs?) {
        tab?.let {
            when (it) {
                CheckpointDetailsTabs.ABOUT -> {
                    findViewById<AboutCheckpointView>(R.id.about_checkpoint).visibility = View.VISIBLE
                    findViewById<CurrentCheckpointStatusView>(R.id.checkpoint_status).visibility = View.GONE
                    findViewById<ServiceCheckpointView>(R.id.checkpoint_services).visibility = View.GONE
                }
                CheckpointDetailsTabs.STATUS -> {
                    findViewById<AboutCheckpointView>(R.id.about_checkpoint).visibility = View.GONE
                    findViewById<CurrentCheckpointStatusView>(R.id.checkpoint_status).visibility = View.VISIBLE
                    findViewById<ServiceCheckpointView>(R.id.checkpoint_services).visibility = View.GONE
                }
                CheckpointDetailsTabs.SERVICES -> {
                    findViewById<AboutCheckpointView>(R.id.about_checkpoint).visibility = View.GONE
                    findViewById<CurrentCheckpointStatusView>(R.id.checkpoint_status).visibility = View.GONE
                    findViewById<ServiceCheckpointView>(R.id.checkpoint_services).visibility = View.VISIBLE
                }
            }
        }
    }
}
