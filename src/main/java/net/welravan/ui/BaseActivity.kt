/*
 * Base activity giving subclasses a LiveData subscription helper tied to the activity lifecycle,
 * plus handling for the toolbar Up button.
 */
package net.welravan.ui

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

open class BaseActivity : AppCompatActivity() {

    /**
     * Observer is tied to this activity's lifecycle.
     */
    fun <T> observe(liveData: LiveData<T>, observe: (T) -> Unit) {
        liveData.observe(this, Observer { observe.invoke(it) })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The Up arrow acts as Back, and the item still goes on to the default handler below.
            android.R.id.home -> super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
