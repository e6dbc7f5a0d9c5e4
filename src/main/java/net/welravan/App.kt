/*
 * Builds the settings object and the Room checkpoint database once when the app starts and exposes
 * both through companion fields that only this class can assign; they read null until onCreate
 * runs.
 */
package net.welravan

import android.app.Application
import androidx.room.Room
import net.welravan.database.CheckpointDatabase
import net.welravan.utils.Settings

class App : Application() {

    override fun onCreate() {
        prefs = Settings(applicationContext)
        super.onCreate()
        checkpointDatabase = Room.databaseBuilder(
            this,
            CheckpointDatabase::class.java,
            "checkpoint_database.db"
        ).build()
    }

    companion object {
        var checkpointDatabase: CheckpointDatabase? = null
            private set
        var prefs: Settings? = null
            private set
    }
}
