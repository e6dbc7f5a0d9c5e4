/*
 * Exercises InformationActivity and the calculator it opens. The policy label must start a view
 * intent. Each PDF label goes through a runtime permission round trip in DexterActivity, then
 * copies its bundled asset into external storage and starts a chooser that wraps a view intent on
 * a provider address. The calculator tests check CalculatorActivity's warning dialog and the
 * on-screen figures as inputs change, and check CalculatorViewModel's four values for direct
 * calculate actions. idle() runs after every change so that queued work has reached the views and
 * values before they are read.
 */
package net.welravan

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.karumi.dexter.DexterActivity
import java.io.File
import net.welravan.model.calculate
import net.welravan.ui.InformationActivity
import net.welravan.ui.calculator.CalculatorActivity
import net.welravan.ui.calculator.CalculatorViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class InformationTest {
    @Before
    fun service() {
        // Only makes sure TestService.url is read before each test.
        TestService.url
    }

    // InformationActivity as MainActivity's calculatorInfo button opens it.
    private fun information() = Robolectric.buildActivity(InformationActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), InformationActivity::class.java)).setup().get()

    /**
     * Runs everything queued on the main looper, so work triggered by a click, switch or action
     * has run before the checks that follow.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun privacyPolicyOpensInCustomTab() {
        val info = information()
        info.findViewById<TextView>(R.id.privacyPolicy).performClick()
        val tab = shadowOf(info).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://app-privacy.example/policy", tab.dataString)
    }

    @Test
    fun labelsCopyTheirPdfAndOfferItInAChooser() {
        // The copies are checked in external storage below, so its state is set to mounted before
        // the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val info = information()
        // The first label asks through DexterActivity; once granted, the others go straight on.
        info.findViewById<TextView>(R.id.infoLabel).performClick()
        // The permission request arrives as an intent for DexterActivity, which is built from that
        // intent so it can make the request.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        val write = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertArrayEquals(write, shadowOf(dexter).lastRequestedPermission.requestedPermissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*write)
        // The grant is recorded on the application and also delivered to Dexter. After it, Dexter
        // must finish and the pending first label goes on to copy its file.
        dexter.onRequestPermissionsResult(42, write, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(dexter.isFinishing)
        mapOf(R.id.infoLabel to "info.pdf", R.id.websiteLabel to "websites.pdf",
            R.id.beforeCrossLabel to "poster2.pdf", R.id.lawLabel to "who_to_address.pdf").forEach { (label, pdf) ->
            if (label != R.id.infoLabel) info.findViewById<TextView>(label).performClick()
            idle()
            val chooser = shadowOf(info).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps the real intent in EXTRA_INTENT, and that intent must view the PDF
            // through the app's provider.
            val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("application/pdf", view.type)
            assertEquals("content://net.welravan.provider/pdfs/$pdf", view.dataString)
            // The copy in the PDFs folder of external storage must match the bundled asset byte
            // for byte.
            val copy = File(Environment.getExternalStorageDirectory(), "PDFs/$pdf").readBytes()
            assertArrayEquals(info.assets.open(pdf).readBytes(), copy)
            assertTrue(String(copy).startsWith("%PDF-1.4"))
        }
    }

    @Test
    fun calculatorWarnsThenUpdatesFiguresAsInputChanges() {
        val info = information()
        info.findViewById<TextView>(R.id.calculateButton).performClick()
        val opened = shadowOf(info).nextStartedActivity
        assertEquals(CalculatorActivity::class.java.name, opened.component!!.className)

        val closing = Robolectric.buildActivity(CalculatorActivity::class.java, opened).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(closing.isFinishing)

        // A second activity built from the same intent shows the warning again. Accepting it must
        // dismiss the dialog and keep the calculator open.
        val calc = Robolectric.buildActivity(CalculatorActivity::class.java, opened).setup().get()
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(warning.isShowing)
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(warning.isShowing)
        assertFalse(calc.isFinishing)

        fun text(id: Int) = calc.findViewById<TextView>(id).text.toString()
        fun figures() = listOf(R.id.baseMyto, R.id.sumMyta, R.id.bazaPdv, R.id.pdv, R.id.sum).map(::text)
        // Setting text directly runs the field's text listeners, just as typing would; idle then
        // lets the figures update.
        fun type(id: Int, s: String) { calc.findViewById<TextView>(id).text = s; idle() }
        fun switch(id: Int, on: Boolean) { calc.findViewById<SwitchCompat>(id).isChecked = on; idle() }

        type(R.id.priceEditText, ".5")
        type(R.id.weightEditText, ".")
        // A price of .5 with a weight of . gives a duty base of 0.50 and a duty of 0.05, a tenth
        // of the base. The VAT base is 0, so the total is just the duty.
        assertEquals(listOf("0.50", "0.05", "0.00", "0.00", "0.05 €"), figures())
        type(R.id.priceEditText, "1000")
        // On land, a price of 1000 gives a VAT base of 950 and VAT of 210, which is a fifth of 950
        // plus the 100 duty. The total is duty plus VAT.
        assertEquals(listOf("1000.00", "100.00", "950.00", "210.00", "310.00 €"), figures())
        switch(R.id.planeToggle, true)
        // By plane the VAT base becomes price plus duty, 1100, and the VAT is a fifth of that,
        // 220.
        assertEquals(listOf("1000.00", "100.00", "1100.00", "220.00", "320.00 €"), figures())
        assertEquals("Сума податків:\nмито 100.00 € + ПДВ 220.00 €", text(R.id.sumTitle))
        switch(R.id.first24HToggle, true)
        // By plane, the first 24 h takes 1000 off the price, so a price of 1000 leaves every
        // figure at 0.
        assertEquals(listOf("0.00", "0.00", "0.00", "0.00", "0.00 €"), figures())
        switch(R.id.planeToggle, false)
        // On land, the first 24 h takes 500 off the duty base, leaving 500. VAT 200 is a fifth of
        // 950 plus the 50 duty.
        assertEquals(listOf("500.00", "50.00", "950.00", "200.00", "250.00 €"), figures())
        switch(R.id.first72HToggle, true)
        // Adding the first 72 h takes 500 off the VAT base as well: 500, and VAT 110 = (500 + 50)
        // / 5.
        assertEquals(listOf("500.00", "50.00", "500.00", "110.00", "160.00 €"), figures())
        type(R.id.weightEditText, "100")
        // At 100 kg the share of the price above 50 kg is 500, which equals the reduced bases, so
        // nothing changes.
        assertEquals(listOf("500.00", "50.00", "500.00", "110.00", "160.00 €"), figures())
        type(R.id.priceEditText, "")
        // An empty price counts as 0 and clears every figure.
        assertEquals(listOf("0.00", "0.00", "0.00", "0.00", "0.00 €"), figures())
    }

    /** [duty base, duty, VAT base, VAT] for one calculation. */
    private fun calc(price: Double, weight: Double, avia: Boolean, h24: Boolean, h72: Boolean): List<Double> {
        // A fresh model per call means no earlier inputs carry over. The !! below fails if
        // calculate left any of the four values unset.
        val model = CalculatorViewModel()
        model.action(calculate(price, weight, avia, h24, h72))
        idle()
        return listOf(model.baseMyto, model.sumMyto, model.basePdv, model.pdv).map { it.value!! }
    }

    /**
     * On land, VAT is a fifth of the VAT base plus the duty: 3000 at 60 kg gives (2950 + 250) / 5
     * = 640, and 1200 gives (700 + 120) / 5 = 164. By plane it is a fifth of the VAT base alone,
     * for example 550 gives 110.
     */
    @Test
    fun landAgainstPlaneAndFirstShipments() {
        // plane, first 24 h: 1000 off the price; first 72 h leaves the plane alone
        assertEquals(listOf(500.0, 50.0, 550.0, 110.0), calc(1500.0, 10.0, true, true, false))
        // With the first 72 h, the plane figures are the same as with no reduction at all: 1000,
        // 100, 1100, 220.
        assertEquals(listOf(1000.0, 100.0, 1100.0, 220.0), calc(1000.0, 10.0, true, false, true))
        // land, first 24 h: price - 500 when above the share over 50 kg
        assertEquals(listOf(2500.0, 250.0, 2950.0, 640.0), calc(3000.0, 60.0, false, true, false))
        // land, first 72 h: 500 off the VAT base instead of 50
        assertEquals(listOf(1200.0, 120.0, 700.0, 164.0), calc(1200.0, 10.0, false, false, true))
    }

    /**
     * 600 at 100 kg has 300 of its price above 50 kg, which is more than 600 - 500 = 100. So both
     * land bases are 300, and VAT is (300 + 30) / 5 = 66. At exactly 50 kg that share is 0, so the
     * bases fall to 100.
     */
    @Test
    fun weightOver50KgAndZeroVat() {
        // over 50 kg the price share above 50 kg is the floor of both land bases; at 50 kg it is 0
        assertEquals(listOf(300.0, 30.0, 300.0, 66.0), calc(600.0, 100.0, false, true, true))
        assertEquals(listOf(100.0, 10.0, 100.0, 22.0), calc(600.0, 50.0, false, true, true))
        // land with no VAT base pays no VAT even on a duty
        assertEquals(listOf(40.0, 4.0, 0.0, 0.0), calc(40.0, 10.0, false, false, false))
        // 400 - 500 is below zero, so the VAT base is 0 and the VAT is 0 even with a duty of 40.
        // Likewise 40 - 50 gives 0.
        assertEquals(listOf(400.0, 40.0, 0.0, 0.0), calc(400.0, 10.0, false, false, true))
    }
}
