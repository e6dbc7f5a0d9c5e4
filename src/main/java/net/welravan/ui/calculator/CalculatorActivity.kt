/*
 * Computes customs duty and VAT from a price, a weight and three switches, and shows the results
 * as two-decimal euro amounts. On start a warning dialog appears, and its cancel button closes the
 * screen. Every input change calls the no-argument calculate(), which reads and normalizes both
 * text fields and the switch states. It passes them to the imported model calculate function and
 * hands the result to the view model's action. Four observers write the view model's outputs into
 * text views, and the VAT observer also builds the combined total from what the duty view already
 * shows.
 */
package net.welravan.ui.calculator

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText

import net.welravan.R
import net.welravan.model.calculate
import net.welravan.ui.BaseActivity
import net.welravan.utils.afterTextChanged
import net.welravan.utils.convertToDouble

class CalculatorActivity : BaseActivity() {
    /**
     * Created as a property, so each activity instance gets its own view model.
     */
    private val model = CalculatorViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator)
        findViewById<Toolbar>(R.id.toolbar).title = "Калькулятор сплати податків"

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // Shown on every onCreate, so also after a recreation; the negative button finishes the
        // activity.
        showDialog()

        observe(model.baseMyto) { baseMytoValue ->
            findViewById<TextView>(R.id.baseMyto).text =
                String.format("%.2f", baseMytoValue)
        }
        observe(model.sumMyto) { sumMytoValue ->
            findViewById<TextView>(R.id.sumMyta).text =
                String.format("%.2f", sumMytoValue)
        }
        observe(model.basePdv) { basePdvValue ->
            findViewById<TextView>(R.id.bazaPdv).text =
                String.format("%.2f", basePdvValue)
        }
        observe(model.pdv) { pdvValue ->
            findViewById<TextView>(R.id.pdv).text =
                String.format("%.2f", pdvValue)
            // The duty figure is read back from the sumMyta view rather than from the view model.
            // The total is correct only when sumMyto has been rendered before pdv arrives.
            findViewById<TextView>(R.id.sumTitle).text =
                "Сума податків:\nмито ${String.format("%.2f", convertToDouble(findViewById<TextView>(R.id.sumMyta).text))} € + ПДВ ${String.format("%.2f", pdvValue)} €"
            findViewById<TextView>(R.id.sum).text =
                "${String.format("%.2f", convertToDouble(findViewById<TextView>(R.id.pdv).text) + convertToDouble(findViewById<TextView>(R.id.sumMyta).text))} €"
        }

        // The checked-state argument is ignored because calculate() reads all three switches
        // itself.
        findViewById<SwitchCompat>(R.id.first24HToggle).setOnCheckedChangeListener { _, _ ->
            calculate()
        }
        findViewById<SwitchCompat>(R.id.first72HToggle).setOnCheckedChangeListener { _, _ ->
            calculate()
        }
        findViewById<SwitchCompat>(R.id.planeToggle).setOnCheckedChangeListener { _, _ ->
            calculate()
        }

        // The price is recalculated on every text change, on focus loss and on an editor action,
        // so the outputs follow each keystroke.
        findViewById<TextInputEditText>(R.id.priceEditText).apply {
            setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus)
                    calculate()
            }
            setOnEditorActionListener { _, _, _ ->
                calculate()
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs.
                false
            }
            afterTextChanged {
                calculate()
            }
        }
        // Uses the same three triggers as the price field, registered in a different order.
        findViewById<TextInputEditText>(R.id.weightEditText).apply {
            afterTextChanged {
                calculate()
            }
            setOnEditorActionListener { _, _, _ ->
                calculate()
                false
            }
            setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus)
                    calculate()
            }
        }

    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Важливо")
            .setMessage(
                "Товар для якого розраховується мито повинен бути не дорожчим \n" +
                    "10 000 €, не бути підакцизним і не може ввозитися у ручній поклажі та/або у супроводжувальному багажі."
            )
            .setPositiveButton("Ок") { dialog, _ ->
                dialog.dismiss()
            }.setNegativeButton("Відміна") { _, _ ->
                finish()
            }
        val dialog = builder.create()
        dialog.show()
    }

    private fun calculate() {
        val price =
            if (findViewById<TextInputEditText>(R.id.priceEditText).text.toString() == "") "0"
            else {
                if (findViewById<TextInputEditText>(R.id.priceEditText).text.toString() == ".") {
                    "0" + findViewById<TextInputEditText>(R.id.priceEditText).text + "0"
                } else {
                    if (findViewById<TextInputEditText>(R.id.priceEditText).text?.startsWith(".") == true) {
                        "0" + findViewById<TextInputEditText>(R.id.priceEditText).text
                    } else {
                        findViewById<TextInputEditText>(R.id.priceEditText).text.toString()
                    }
                }
            }
        // Same normalization as the price: "" becomes 0.0 and ".25" becomes 0.25.
        val weight =
            if (findViewById<TextInputEditText>(R.id.weightEditText).text.toString() == "") "0"
            else {
                if (findViewById<TextInputEditText>(R.id.weightEditText).text.toString() == ".") {
                    "0" + findViewById<TextInputEditText>(R.id.weightEditText).text + "0"
                } else {
                    if (findViewById<TextInputEditText>(R.id.weightEditText).text?.startsWith(".") == true) {
                        "0" + findViewById<TextInputEditText>(R.id.weightEditText).text
                    } else {
                        findViewById<TextInputEditText>(R.id.weightEditText).text.toString()
                    }
                }
            }

        // This inner calculate(...) with arguments is the imported net.welravan.model.calculate,
        // not this no-argument method.
        model.action(
            calculate(
                price.toDouble(),
                weight.toDouble(),
                findViewById<SwitchCompat>(R.id.planeToggle).isChecked,
                findViewById<SwitchCompat>(R.id.first24HToggle).isChecked,
                findViewById<SwitchCompat>(R.id.first72HToggle).isChecked,
            )
        )
    }

}
