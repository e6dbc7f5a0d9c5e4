package net.welravan

import android.os.Looper
import checkpointservice.CheckpointService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * The checkpoint service stand-in, started once per test JVM on a free local port; the app's
 * welravan.api.url setting points at it before WelraVanApi is first used.
 */
object TestService {
    private var service: CheckpointService? = null

    val url: String = System.getProperty("welravan.api.url")
        ?: CheckpointService.start(0).also { service = it }.url().also { System.setProperty("welravan.api.url", it) }

    /** Runs the block with the service stopped, as with no network, then serves again on the same port. */
    fun <T> offline(block: () -> T): T {
        val port = service!!.port()
        service!!.stop()
        try {
            return block()
        } finally {
            service = CheckpointService.start(port)
        }
    }

    /** Runs a database read off the main thread, as Room requires. */
    fun <T> offMain(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    fun waitFor(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
