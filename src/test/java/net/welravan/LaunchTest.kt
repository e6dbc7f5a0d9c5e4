/*
 * Runs SplashActivity from a main intent and checks where it leads. With the network up, the
 * splash must store five checkpoints and their statistics, set both timestamps and start
 * MainActivity. That MainActivity must then load five live rows and set the live token timestamp.
 * Inside TestService.offline, the splash must still start MainActivity.
 */
package net.welravan

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import net.welravan.ui.main.MainActivity
import net.welravan.ui.splash.SplashActivity
import net.welravan.utils.createStatisticQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun service() {
        TestService.url
    }

    @Test
    fun splashStoresCheckpointsAndStatisticsThenOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        // Polls until the splash starts its next activity, keeping that intent for the checks
        // below.
        TestService.waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals(true, splash.isFinishing)
        val db = App.checkpointDatabase!!
        assertEquals(5, TestService.offMain { db.checkpointInfoDao().getAllCheckpoints() }.size)
        // The stored statistics hold one row per checkpoint, day and hour: 5 × 7 × 24 = 840 rows.
        // The all-null query applies no filter.
        assertEquals(5 * 7 * 24, TestService.offMain { db.checkpointStatisticDao().getCheckpointStatistic(createStatisticQuery(null, null, null, null)) }.size)
        assertNotNull(App.prefs!!.checkpointInfoTimestamp)
        assertNotNull(App.prefs!!.checkpointStatisticTimestamp)
        // MainActivity is built from the very intent the splash started.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        TestService.waitFor { main.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount == 5 }
        // The live token timestamp is checked only after the main list has loaded its five rows.
        assertNotNull(App.prefs!!.liveTokenTimestamp)
    }

    @Test
    fun splashWithNoNetworkStillOpensMain() {
        var next: Intent? = null
        TestService.offline {
            val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
            TestService.waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        }
        // The intent captured while offline must still point at MainActivity.
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }
}
