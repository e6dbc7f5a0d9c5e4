/*
 * Shows one checkpoint's details in an inflated layout: the address, the working hours with the
 * first letter capitalized, the deputy and vice-deputy as name-and-phone pairs, and the on-duty
 * phone. A phone button is hidden whenever its number is null or blank. The layout is inflated and
 * attached once, at construction. After that, each setCheckpoint call looks up its child views by
 * id and overwrites them all.
 */
package net.welravan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.welravan.R
import net.welravan.model.Checkpoint

class AboutCheckpointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * With attachToRoot true, inflate returns this view itself, so the findViewById calls search
     * this view's own children.
     */
    private val root =
        LayoutInflater.from(context).inflate(R.layout.checkpoint_about_view, this, true)

    /**
     * A null checkpoint clears the address, hours and on-duty text. A missing deputy part is left
     * blank.
     */
    fun setCheckpoint(checkpoint: Checkpoint?) {
        root.findViewById<TextView>(R.id.address).text =
            checkpoint?.address
        root.findViewById<TextView>(R.id.workingHours).text =
            checkpoint?.workingHours?.capitalize()
        // The name and phone go on two lines. For a null checkpoint the text is only a line break.
        root.findViewById<TextView>(R.id.deputy).text =
            "${checkpoint?.deputy ?: ""}\n${checkpoint?.deputyPhone ?: ""}"
        root.findViewById<TextView>(R.id.viceDeputy).text =
            "${checkpoint?.viceDeputy ?: ""}\n${checkpoint?.viceDeputyPhone ?: ""}"
        // INVISIBLE rather than GONE keeps the button's space, so the neighbouring constraints do
        // not shift when a number is missing.
        root.findViewById<ImageButton>(R.id.deputyPhone).visibility =
            if (checkpoint?.deputyPhone.isNullOrBlank()) INVISIBLE else VISIBLE
        root.findViewById<ImageButton>(R.id.onDutyPhoneButton).visibility =
            if (checkpoint?.onDutyPhone.isNullOrBlank()) INVISIBLE else VISIBLE
        root.findViewById<ImageButton>(R.id.viceDeputyPhone).visibility =
            if (checkpoint?.viceDeputyPhone.isNullOrBlank()) INVISIBLE else VISIBLE
        root.findViewById<TextView>(R.id.onDutyPhone).text =
            checkpoint?.onDutyPhone
    }
}
