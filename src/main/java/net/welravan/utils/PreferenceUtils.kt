/*
 * Opens the app's private SharedPreferences file and writes a value of any supported type through
 * a single set call. The value's runtime type picks the matching put method.
 */
package net.welravan.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import net.welravan.R

object PreferenceUtils {
    fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )
    }

    /**
     * The extension operator below compiles to the same JVM signature, so this function needs a
     * different JVM name.
     */
    @JvmName("setIn")
    fun set(prefs: SharedPreferences, key: String, value: Any?) = prefs.set(key, value)

    operator fun SharedPreferences.set(key: String, value: Any?) {
        // The String? branch also matches null, and putString with null removes the key.
        // Unsupported types throw.
        when (value) {
            is String? -> edit { putString(key, value) }
            is Int -> edit { putInt(key, value) }
            is Boolean -> edit { putBoolean(key, value) }
            is Float -> edit { putFloat(key, value) }
            is Long -> edit { putLong(key, value) }
            is HashSet<*> -> edit {
                value as HashSet<String>
                putStringSet(key, value)
            }
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }
}
