/*
 * Drives the main screen: a map of checkpoint markers, a bottom-sheet list and a collapsing
 * toolbar that holds a type picker. onCreate wires views and listeners, requests the map
 * asynchronously and subscribes to MainModel's LiveData. User actions (choosing a type, the live
 * button, picking a forecast date) go to the model through model.action, and the observed results
 * return through displayList, displayMarkers and displayLoading. The bottom sheet's slide position
 * is mirrored into the map's bottom padding, and isExpanded has to stay in step with the app bar's
 * expanded state.
 */
package net.welravan.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED

import java.util.Locale

import net.welravan.R
import net.welravan.model.CheckpointLive
import net.welravan.model.MapCheckpoint
import net.welravan.model.filterCheckpoints
import net.welravan.model.getCheckpointStatistic
import net.welravan.model.getCheckpoints
import net.welravan.ui.BaseActivity
import net.welravan.ui.InformationActivity
import net.welravan.ui.adapter.CheckpointAdapter
import net.welravan.ui.adapter.ToolbarPickerAdapter
import net.welravan.ui.details.CheckpointDetailsActivity
import net.welravan.utils.convertToHour
import net.welravan.utils.getDp
import net.welravan.utils.getIconForState
import net.welravan.utils.getIconForType
import net.welravan.utils.vectorToBitmap

import org.joda.time.DateTime

class MainActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Assigned in initModel, which onCreate calls before registering any listener that uses it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var model: MainModel

    /**
     * Tracks whether the app bar holding the type picker is open; showCollapsingLayout is the only
     * place that flips it.
     */
    private var isExpanded = false
    private var behavior: BottomSheetBehavior<LinearLayout>? = null

    /**
     * Stays null until onMapReady runs, so map calls go through ?. and do nothing before then.
     */
    private var mMap: GoogleMap? = null
    /**
     * Both adapters start with empty lists and are filled later; their lambdas send row taps back
     * into this activity.
     */
    private val adapter = CheckpointAdapter(listOf()) { checkpointClicked(it) }
    private val toolbarPickerAdapter = ToolbarPickerAdapter(listOf()) { filterSelected(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492896)
        val toolbar: Toolbar = findViewById(R.id.activity_toolbar)
        setSupportActionBar(toolbar)
        title = ""

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        initModel()
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // Month names come from the uk_UA locale, so the label does not depend on the device
        // language.
        findViewById<TextView>(R.id.today).text = "Сьогодні, ${DateTime.now().dayOfMonth().asText} ${DateTime.now().monthOfYear().getAsText(Locale("uk", "UA"))} "

        behavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottom_sheet))

        behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Example: with slideOffset 0.5 and a 600 px sheet, progress is 300 px plus 45dp,
                // so the map stays clear of the visible part of the sheet.
                val progress = ((slideOffset * findViewById<LinearLayout>(R.id.bottom_sheet).height).toInt()) + 45.getDp()
                // A negative slideOffset can push progress under 45dp, so the padding is clamped
                // to at least 45dp.
                mMap?.setPadding(0,0,0, if (progress <= 45.getDp()) 45.getDp() else progress)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {}
        })

        findViewById<TextView>(R.id.listButton).setOnClickListener {
            // Any state other than collapsed, such as settling, leads to a collapse.
            behavior?.state = if (behavior?.state == STATE_COLLAPSED) STATE_EXPANDED else STATE_COLLAPSED
        }

        toolbarSetup()
        findViewById<LinearLayout>(R.id.record_picker_button).setOnClickListener { showCollapsingLayout() }
        findViewById<Button>(R.id.dateButton).setOnClickListener {
            findViewById<RelativeLayout>(R.id.otherDateLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.statusLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bottom_sheet).visibility = View.VISIBLE
            // Returns to the live view by showing the status row and sheet again and asking the
            // model for current checkpoints.
            model.action(getCheckpoints(true))
        }
        findViewById<ImageButton>(R.id.calculatorInfo).setOnClickListener { startActivity(Intent(this, InformationActivity::class.java)) }
        findViewById<TextView>(R.id.otherDate).setOnClickListener { showDatePicker() }
    }

    private fun checkpointClicked(id: Int) {
        startActivity(Intent(this, CheckpointDetailsActivity::class.java).putExtra("checkpointId", id))
    }

    private fun showDatePicker() {
        SingleDateAndTimePickerDialog.Builder(this)
                .bottomSheet()
                .mustBeOnFuture()
                .displayHours(true)
                .displayMinutes(true)
                .displayListener { }
                .listener { date ->
                    val time = DateTime(date)
                    // For a pick at 23:xx the end hour is taken from plusHours(1), which wraps to
                    // 0 on the next day.
                    findViewById<TextView>(R.id.dateText).text = "Прогноз на\n${time.dayOfMonth} ${time.monthOfYear().getAsText(Locale("uk", "UA"))} ${time.year} ${time.hourOfDay().asText.convertToHour()}-${time.plusHours(1).hourOfDay().asText.convertToHour()}"
                    findViewById<RelativeLayout>(R.id.otherDateLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.statusLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.bottom_sheet).visibility = View.GONE
                    // The hour range is sent as "start-end", with an end of "0" replaced by 24. A
                    // pick at 23:xx is therefore sent as "23-24" rather than "23-0".
                    model.action(getCheckpointStatistic("out",
                            null,
                            time.dayOfWeek().asText,
                            "${time.hourOfDay().asText}-${if (time.plusHours(1).hourOfDay().asText == "0") 24 else time.plusHours(1).hourOfDay().asText}"))
                }
                .display()
    }

    private fun initModel() {
        model = ViewModelProviders.of(this).get(MainModel::class.java)

        // A null loading value counts as not loading, and null lists become empty lists.
        observe(model.loading) { displayLoading(it == true) }
        observe(model.checkpoints) { displayList(it ?: listOf()) }
        observe(model.checkpointsLive) { displayMarkers(it ?: listOf()) }
    }

    private fun toolbarSetup() {
        // Elevation is 25 * |abs(offset) - range| / range. With range 200, offset 0 gives 25 and
        // offset -200 gives 0, so the bar flattens as it collapses.
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset -> ViewCompat.setElevation(layout, 25 * Math.abs(Math.abs(verticalOffset) - layout.totalScrollRange) / layout.totalScrollRange.toFloat()) })

        findViewById<RecyclerView>(R.id.toolbar_picker_list).adapter = toolbarPickerAdapter
        // This order sets the order of the rows in the picker.
        toolbarPickerAdapter.crossingTypes = listOf(CheckpointType.CAR, CheckpointType.TRUCK, CheckpointType.BUS, CheckpointType.CROSSWALK)
    }

    private fun filterSelected(type: CheckpointType) {
        // Toggles the app bar. The picker is shown in the expanded bar, so picking a type closes
        // it.
        showCollapsingLayout()
        model.action(filterCheckpoints(type))
        findViewById<ImageView>(R.id.typePicker).setImageResource(type.getIconForType())
    }

    private fun showCollapsingLayout() {
        // The target angle comes from the state before the toggle: when closed, the arrow turns to
        // 180 as the bar opens.
        val rotation = if (isExpanded) 0f else 180f
        ViewCompat.animate(findViewById<ImageView>(R.id.typePickerArrow)).rotation(rotation).start()
        isExpanded = !isExpanded
        (findViewById<AppBarLayout>(R.id.app_bar_layout)).setExpanded(isExpanded, true)
    }

    private fun displayMarkers(data: List<MapCheckpoint>) {
        // An empty list leaves the previous markers and counters in place.
        if (data.isNotEmpty()) {
            mMap?.clear()
            val map = mutableMapOf<Int?, MutableList<MapCheckpoint>>()
            // Groups the checkpoints by state so each state's count can be read off below.
            data.forEach { map.getOrPut(it.state) { mutableListOf() }.add(it) }

            // States 1 to 4 feed the four counters, and a state with no checkpoints shows "0".
            findViewById<TextView>(R.id.greenCheckpoints).text = if(map[1]?.size != null) map[1]?.size?.toString() else "0"
            findViewById<TextView>(R.id.orangeCheckpoints).text = if(map[2]?.size != null) map[2]?.size?.toString() else "0"
            findViewById<TextView>(R.id.pinkCheckpoints).text = if(map[3]?.size != null) map[3]?.size?.toString() else "0"
            findViewById<TextView>(R.id.redCheckpoints).text = if(map[4]?.size != null) map[4]?.size?.toString() else "0"

            data.forEach {
                mMap?.addMarker(MarkerOptions()
                        .position(LatLng(it.lat, it.lon))
                        .flat(true)
                        .icon(AppCompatResources.getDrawable(this, getIconForState(it.state))?.vectorToBitmap())
                        .title(it.id.toString()))
            }
        }
    }

    private fun displayList(data: List<CheckpointLive>) {
        adapter.setCheckpoints(data)
        // Redraws the whole list rather than individual changed rows.
        adapter.notifyDataSetChanged()
    }

    private fun displayLoading(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.progress).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Uses the same 45dp bottom padding that onSlide keeps as its minimum.
        mMap?.setPadding(0, 0, 0, 45.getDp())
        val lviv = LatLng(49.843963, 23.494984)
        // Opens the camera at zoom level 8 on the fixed coordinates held in lviv.
        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(lviv, 8f))

        mMap?.setOnMarkerClickListener {
            // A missing title gives -1. Returning true consumes the tap, so the map skips its
            // default info window and camera move.
            checkpointClicked(it?.title?.toInt() ?: -1)
            true
        }
    }

    override fun onBackPressed() {
        // Back only leaves the screen when the sheet is collapsed; otherwise it collapses the
        // sheet.
        if (behavior?.state == STATE_COLLAPSED) super.onBackPressed() else behavior?.state = STATE_COLLAPSED
    }
}
