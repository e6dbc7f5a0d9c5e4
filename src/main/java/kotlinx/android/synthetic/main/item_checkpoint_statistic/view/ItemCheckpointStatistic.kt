package kotlinx.android.synthetic.main.item_checkpoint_statistic.view

import android.view.View
import android.widget.TextView
import net.welravan.R

/**
 * The views of layout item_checkpoint_statistic, written out as the kotlin-android-extensions
 * plugin would make them: that plugin runs only in the embeddable compiler, not in Maven's.
 */
val View.waitTime: TextView get() = findViewById(R.id.waitTime)
val View.greenBar: View get() = findViewById(R.id.greenBar)
val View.yellowBar: View get() = findViewById(R.id.yellowBar)
val View.redBar: View get() = findViewById(R.id.redBar)
val View.hours: TextView get() = findViewById(R.id.hours)
