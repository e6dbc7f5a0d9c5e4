package net.welravan.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

import net.welravan.model.Action
import net.welravan.model.Checkpoint
import net.welravan.model.CheckpointStatistic
import net.welravan.model.getCheckpointsInfo
import net.welravan.model.getCheckpointsStatistic
import net.welravan.network.Repository
import net.welravan.utils.unit

class SplashModel : ViewModel() {
    // Modeled data
    private val mutableCheckpointsStatistic = MutableLiveData<List<CheckpointStatistic>>()
    /**
     * Read-only view; only the actor writes values.
     */
    val checkpointsStatistic: LiveData<List<CheckpointStatistic>> = mutableCheckpointsStatistic

    /**
     * Actions run one at a time off the main thread, in the order they were sent. A failed
     * statistics load posts an empty list, so the splash still goes on.
     */
    private val actor: SendChannel<Action> = GlobalScope.actor(Dispatchers.Default, Channel.UNLIMITED) {
        for (action in channel) when (action) {
            is getCheckpointsInfo -> try { getCheckpointInfo() } catch (e: Exception) { }
            is getCheckpointsStatistic -> mutableCheckpointsStatistic.postValue(try { getCheckpointsStatistic(null, null, null, null) } catch (e: Exception) { emptyList<CheckpointStatistic>() })
        }
    }

    /**
     * Returns false once the channel is closed, and the action is dropped.
     */
    fun action(action: Action): Boolean = actor.offer(action)

    override fun onCleared() {
        // Closing ends the actor's loop after any pending action has run.
        actor.close().unit
    }


    /**
     * Метод получения данных о пунктах пропусках
     */
    private suspend fun getCheckpointInfo(): List<Checkpoint>? =
        Repository.getCheckpointInfo()

    /**
     * Метод получения расширеной информации по пунктам пропуска
     */
    private suspend fun getCheckpointsStatistic(
        checkpointId: Int?,
        day: String?,
        direction: String?,
        hour: String?
    ): List<CheckpointStatistic>? =
        Repository.getCheckpointStatistic(checkpointId, day, direction, hour)


}
