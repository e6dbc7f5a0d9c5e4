/*
 * Small Android helpers for views and drawables. They inflate a layout into a group, resolve color
 * resources, and turn dp into pixels using system density. They also render a drawable into a
 * map-marker BitmapDescriptor, wrap a TextWatcher that reports only the final text, and parse text
 * leniently into a Double.
 */
package net.welravan.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * With attachToRoot false this returns the newly inflated view. With true it returns this group.
 */
fun ViewGroup.inflate(
    @LayoutRes layoutId: Int,
    attachToRoot: Boolean = false
) = LayoutInflater
    .from(context)
    .inflate(layoutId, this, attachToRoot)!!

@ColorInt
fun Context.getColorFromRes(@ColorRes color: Int) = ContextCompat.getColor(this, color)

/**
 * Multiplies by density, so this turns a dp count into pixels, truncated. At density 3.0, 100
 * gives 300. It uses system metrics, not a context.
 */
fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * The bitmap is sized to the drawable's intrinsic size. A drawable with no intrinsic size reports
 * -1, and createBitmap throws for that.
 */
fun Drawable.vectorToBitmap(): BitmapDescriptor {
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    // Bounds must cover the canvas before draw, or the drawable renders at whatever bounds it
    // already had.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)

    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

/**
 * Only the after-change callback is forwarded. A null Editable arrives as the string "null".
 */
inline fun EditText.afterTextChanged(crossinline afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    })
}

/**
 * Any unparsable input falls back to 0.0. "1.5" gives 1.5, while "", "abc" and null (via "null")
 * all give 0.0.
 */
fun convertToDouble(text: CharSequence?): Double {
    return try {
        if (text.toString().isNotEmpty())
            text.toString().toDouble()
        else
            0.0
    } catch (e: NumberFormatException) {
        0.0
    }
}
