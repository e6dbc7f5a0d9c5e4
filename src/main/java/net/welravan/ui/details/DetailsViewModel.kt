/*
 * Loads one checkpoint's live entry, info and statistics from Repository and tracks the selected
 * tab, exposing each as LiveData. Callers send Action messages through action(). A single actor
 * coroutine on the Default dispatcher handles them one at a time in arrival order, so a slow
 * repository call delays later messages, tab switches included. Because it runs off the main
 * thread, it updates every field with postValue. Caught exceptions store their localized message
 * instead of a result.
 */
package net.welravan.ui.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

import net.welravan.model.Action
import net.welravan.model.Checkpoint
import net.welravan.model.CheckpointLive
import net.welravan.model.CheckpointStatistic
import net.welravan.model.getCheckpoint
import net.welravan.model.getCheckpointInfo
import net.welravan.model.getCheckpointStatistic
import net.welravan.model.switchTab
import net.welravan.network.Repository
import net.welravan.utils.unit

class DetailsViewModel : ViewModel() {
    private val mutableCheckpointInfo = MutableLiveData<Checkpoint?>().apply { value = null }
    private val mutableCheckpointStatistic = MutableLiveData<List<CheckpointStatistic>>().apply { value = listOf() }

    private val mutableCheckpointLive = MutableLiveData<CheckpointLive?>().apply { value = null }
    private val mutableLoading = MutableLiveData<Boolean>().apply { value = false }
    private val mutableMessage = MutableLiveData<String>()
    /**
     * Starts on STATUS, which is the tab that index 0 maps to.
     */
    private val mutableState = MutableLiveData<CheckpointDetailsTabs>().apply { value = CheckpointDetailsTabs.STATUS }

    val checkpointInfo: LiveData<Checkpoint?> = mutableCheckpointInfo
    val checkpointStatistic: LiveData<List<CheckpointStatistic>> = mutableCheckpointStatistic
    val checkpointLive: LiveData<CheckpointLive?> = mutableCheckpointLive
    private val loading: LiveData<Boolean> = mutableLoading
    private val message: LiveData<String> = mutableMessage
    val state: LiveData<CheckpointDetailsTabs> = mutableState

    var checkpointId = -1

    private val actor = GlobalScope.actor<Action>(Dispatchers.Default, Channel.UNLIMITED) {
        for (action in channel) {
            when (action) {
                is switchTab -> {
                    // The indexes don't follow the enum order: 0 is STATUS, 1 is ABOUT and 2 is
                    // SERVICES. Any other index, such as 3 or -1, falls back to ABOUT.
                    val tabs = when (action.selectedTab) {
                        0 -> CheckpointDetailsTabs.STATUS
                        1 -> CheckpointDetailsTabs.ABOUT
                        2 -> CheckpointDetailsTabs.SERVICES
                        else -> CheckpointDetailsTabs.ABOUT
                    }
                    mutableState.postValue(tabs)
                }

                is getCheckpoint -> {
                    // Loading is posted true before the fetch and false after it, whether the
                    // fetch succeeded or an exception was caught.
                    mutableLoading.postValue(true)
                    try {
                        // The safe call posts null when the repository returns null or has no such id.
                        mutableCheckpointLive.postValue(Repository.getMapCheckpoints()?.firstOrNull { it.id == action.checkpointId })
                    } catch (e: Exception) {
                        // On failure the previous checkpoint value stays, and only the message
                        // changes.
                        mutableMessage.postValue(e.localizedMessage)
                    }
                    mutableLoading.postValue(false)
                }

                is getCheckpointInfo -> {
                    mutableLoading.postValue(true)
                    try {
                        // This follows the same loading pattern as getCheckpoint, and a failure
                        // leaves the earlier info in place.
                        mutableCheckpointInfo.postValue(Repository.getCheckpointInfo(action.checkpointId))
                    } catch (e: Exception) {
                        mutableMessage.postValue(e.localizedMessage)
                    }
                    mutableLoading.postValue(false)
                }

                is getCheckpointStatistic -> {
                    // This replaces the whole list and leaves the loading value untouched. On
                    // failure only the message changes.
                    try {
                        mutableCheckpointStatistic.postValue(Repository.getCheckpointStatistic(action.checkpointId, action.day, action.direction, action.hour))
                    } catch (e: Exception) {
                        mutableMessage.postValue(e.localizedMessage)
                    }
                }
            }
        }
    }

    /**
     * Returns offer's Boolean at once, and the result shows up later through the LiveData fields.
     */
    fun action(action: Action) = actor.offer(action)


    /**
     * Closing lets queued actions still run before the actor's loop ends.
     */
    override fun onCleared() {
        actor.close().unit
    }
}
