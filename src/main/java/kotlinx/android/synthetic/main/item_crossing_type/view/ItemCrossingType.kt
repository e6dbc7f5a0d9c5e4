package kotlinx.android.synthetic.main.item_crossing_type.view

import android.view.View
import android.widget.TextView
import net.welravan.R

/**
 * The view of layout item_crossing_type, written out as the kotlin-android-extensions plugin
 * would make it: that plugin runs only in the embeddable compiler, not in Maven's.
 */
val View.typeText: TextView get() = findViewById(R.id.typeText)
