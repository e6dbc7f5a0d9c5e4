package net.welravan.utils

import android.content.Context

@Suppress("PrivatePropertyName")
class Settings(context: Context) {
    private val prefs = PreferenceUtils.prefs(context)

    /**
     * These key strings are what gets persisted, so renaming one silently drops values already
     * saved under the old name.
     */
    companion object {
        // region read only
        private const val LIVE_TOKEN_TIMESTAMP = "LIVE_TOKEN_TIMESTAMP"    // store latest gotten live-token time
        private const val CHECKPOINT_STATISTIC_TIMESTAMP = "CHECKPOINT_STATISTIC_TIMESTAMP"  // store latest gotten checkpoint statistic json data timestamp
        private const val CHECKPOINT_INFO_TIMESTAMP = "CHECKPOINT_INFO_TIMESTAMP"      // store latest gotten checkpoint information json data timestamp
        // endregion
    }

    /**
     * Null until a timestamp has first been stored. Kept as a raw string, so callers parse and
     * compare it themselves.
     */
    var liveTokenTimestamp: String?
        get() = prefs.getString(LIVE_TOKEN_TIMESTAMP, null)
        set(timestamp) = PreferenceUtils.set(prefs, LIVE_TOKEN_TIMESTAMP, timestamp)

    var checkpointStatisticTimestamp: String?
        get() = prefs.getString(CHECKPOINT_STATISTIC_TIMESTAMP, null)
        set(timestamp) = PreferenceUtils.set(prefs, CHECKPOINT_STATISTIC_TIMESTAMP, timestamp)

    var checkpointInfoTimestamp: String?
        get() = prefs.getString(CHECKPOINT_INFO_TIMESTAMP, null)
        set(timestamp) = PreferenceUtils.set(prefs, CHECKPOINT_INFO_TIMESTAMP, timestamp)
}
