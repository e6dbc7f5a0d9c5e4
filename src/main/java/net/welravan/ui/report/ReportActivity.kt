/*
 * Shows the user reports for one checkpoint, whose id and name arrive as intent extras, and lets
 * the user send their own report about it. Loading and sending go as Action objects through
 * ReportViewModel.action, and results come back through two LiveData observers: one updates the
 * list and the empty view, the other sets the bottom sheet state. initModel has to run before any
 * action is sent, because model is lateinit. The report button first asks for fine location
 * permission, and only a full grant opens the sheet whose three rows each send a state code.
 */
package net.welravan.ui.report

import android.Manifest
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import net.welravan.R
import net.welravan.model.ReportsRequest
import net.welravan.model.getReports
import net.welravan.model.sendReport
import net.welravan.ui.BaseActivity
import net.welravan.ui.adapter.ReportAdapter

class ReportActivity: BaseActivity() {

    /**
     * Starts empty and stays the same instance; displayList only swaps its data, so the
     * RecyclerView never needs a new adapter.
     */
    private val adapter: ReportAdapter =
        ReportAdapter(emptyList())
    lateinit var model : ReportViewModel

    /**
     * Assigned in onCreate; the observers and click handlers reach it through safe calls.
     */
    var behavior : BottomSheetBehavior<View>? = null

    /**
     * Assigned only in onPermissionsChecked after a full grant, which is also the only place that
     * expands the sheet whose rows call sendReport.
     */
    private lateinit var fusedLocationClient : FusedLocationProviderClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report)
        findViewById<TextView>(R.id.action_bar_title).text = "Інформація від пербуваючих на п/п"

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        behavior = BottomSheetBehavior.from(findViewById<View>(R.id.reportBottomSheet))

        findViewById<RecyclerView>(R.id.recycler).apply {
            this.adapter = this@ReportActivity.adapter
        }

        // Observers are registered here before the first load, so the list posted by the following
        // action is delivered to them.
        initModel()

        // A missing checkpointId extra is passed on as -1 unchanged.
        model.action(
            getReports(intent.getIntExtra("checkpointId", -1))
        )

        findViewById<TextView>(R.id.action_bar_title).text = "Інформація від пербуваючих на п/п ${intent.getStringExtra("checkpointName")}"

        // The sheet stays hidden until the permission check expands it.
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN


        findViewById<MaterialButton>(R.id.reportButton).setOnClickListener {
            validatePermissions()
        }

        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        findViewById<LinearLayout>(R.id.redCheckpoint).setOnClickListener { //81 - red
            sendReport(81)
        }

        findViewById<LinearLayout>(R.id.yellowCheckpoint).setOnClickListener { //41 - yellow
            sendReport(41)
        }

        findViewById<LinearLayout>(R.id.greenCheckpoints).setOnClickListener { //1 - green
            sendReport(1)
        }

        // The spinner is cleared at once instead of waiting for the load; the new list arrives
        // later through the reports observer.
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            model.action(
                getReports(intent.getIntExtra("checkpointId", -1))
            )
        }

    }

    private fun validatePermissions() {
        val dialogPermissionListener =
            DialogOnAnyDeniedMultiplePermissionsListener.Builder
                .withContext(this)
                .withTitle("Location permission")
                .withMessage("Please grant permission to report state")
                .withButtonText(android.R.string.ok)
                .withIcon(R.mipmap.ic_launcher)
                .build()
        // The composite runs both listeners on each check: the dialog listener reacts to any
        // denial, and the inline listener reacts to a full grant.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION
            ).withListener(
                CompositeMultiplePermissionsListener(
                    dialogPermissionListener,
                    object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            // On denial nothing changes here: the sheet stays hidden and the
                            // location client is not created.
                            if (report?.areAllPermissionsGranted()!!) {
                                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this@ReportActivity)
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: MutableList<PermissionRequest>?,
                            token: PermissionToken?
                        ) {
                        }

                    })
            ).check()

    }

    private fun initModel() {
            model = ViewModelProviders.of(this).get(ReportViewModel::class.java)

            // A null list takes the else branch. The recycler is shown, the empty view is hidden,
            // and an empty list is displayed, so null ends up as a visible empty list.
            observe(model.reports) {
                if (it?.isEmpty() == true) {
                    findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                    findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.empty_view).visibility = View.GONE
                }
                displayList(it ?: emptyList())
            }

            // A null state falls back to hidden.
            observe(model.bottomSheet) {
                behavior?.state = it ?: BottomSheetBehavior.STATE_HIDDEN
            }

        }

    /**
     * state is the code passed by the tapped sheet row. The request combines it with the
     * checkpointId extra, where -1 stands in when that extra is missing, and with this device's
     * ANDROID_ID.
     */
    private fun sendReport(state: Int) {

        fusedLocationClient.lastLocation.addOnSuccessListener { location : Location? ->

        }

        val deviceId = Settings.Secure.getString(this@ReportActivity.contentResolver, Settings.Secure.ANDROID_ID)

        val checkpointId = intent.getIntExtra("checkpointId", -1)

        val reportState = ReportsRequest(checkpointId, state,deviceId)

        model.action(sendReport(reportState))
    }

    /**
     * A full data-set refresh follows the swap, so every visible row is rebound.
     */
    private fun displayList(list: List<net.welravan.model.UserReport>) {
        adapter.setReports(list)
        adapter.notifyDataSetChanged()
    }

}
