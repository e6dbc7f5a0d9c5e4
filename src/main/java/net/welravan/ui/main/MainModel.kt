/*
 * Holds the checkpoint lists and map markers for the main screen and changes them only by sending
 * Action objects to an actor, which handles them one at a time on the Default dispatcher. A load
 * fetches live checkpoint states and checkpoint info from Repository, joins them by id into
 * MapCheckpoint markers, and publishes the full lists along with copies filtered by the current
 * CheckpointType. Filtering works on the last published full lists without any network call.
 * Statistic requests replace the markers with per-checkpoint statistic states. The init block
 * queues the first load, and onCleared closes the actor.
 */
package net.welravan.ui.main

import android.util.Log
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
import net.welravan.model.CheckpointLive
import net.welravan.model.CheckpointStatistic
import net.welravan.model.MapCheckpoint
import net.welravan.model.filterCheckpoints
import net.welravan.model.getCheckpointStatistic
import net.welravan.model.getCheckpoints
import net.welravan.model.getCheckpointsInfo
import net.welravan.model.getCheckpointsStatistic
import net.welravan.network.Repository
import net.welravan.utils.unit

class MainModel : ViewModel() {

    /**
     * Full live list from the last successful load, kept so that filterCheckpoints can rebuild the
     * filtered list without refetching.
     */
    private val mutableCheckpoints = MutableLiveData<List<CheckpointLive>?>().apply { value = emptyList() }

    private val mutableFilteredCheckpoints = MutableLiveData<List<CheckpointLive>?>().apply { value = emptyList() }

    /**
     * Unfiltered markers and the source that filterCheckpoints works from; after
     * getCheckpointStatistic they hold statistic markers instead of live ones.
     */
    private val mutableMapCheckpoints = MutableLiveData<List<MapCheckpoint>?>().apply { value = emptyList() }

    private val mutableFilteredMapCheckpoints = MutableLiveData<List<MapCheckpoint>?>().apply { value = emptyList() }

    /**
     * Starts as CAR, which makes the first load publish every checkpoint and marker unfiltered.
     */
    private val mutableState = MutableLiveData<CheckpointType>().apply { value = CheckpointType.CAR }

    private val mutableCheckpointsStatistic = MutableLiveData<List<CheckpointStatistic>?>().apply { value = emptyList() }

    /**
     * Set to true while a load or statistic request runs, and reset after both success and a
     * caught failure.
     */
    private val mutableLoading = MutableLiveData<Boolean>().apply { value = false }

    private val mutableMessage = MutableLiveData<String?>()

    /**
     * Observers get the filtered list, never the full one.
     */
    val checkpoints: LiveData<List<CheckpointLive>?> = mutableFilteredCheckpoints

    val checkpointsLive: LiveData<List<MapCheckpoint>?> = mutableFilteredMapCheckpoints

    private val checkpointsStatistic: LiveData<List<CheckpointStatistic>?> = mutableCheckpointsStatistic

    val loading: LiveData<Boolean> = mutableLoading

    private val message: LiveData<String?> = mutableMessage

    /**
     * Because the channel is conflated, only the most recent action that is not yet picked up is
     * kept, and earlier pending ones are dropped. Handlers run strictly one after another, so
     * their updates never interleave.
     */
    private val actor = GlobalScope.actor<Action>(Dispatchers.Default, Channel.CONFLATED) {
        for (action in channel) {
            when (action) {
                is getCheckpoints -> {
                    mutableLoading.postValue(true)
                    try {
                        val mapCheckpoints = mutableListOf<MapCheckpoint>()
                        val checkpoints = getCheckpoints()
                        // With associateBy, the last entry wins if an id repeats. A null info list
                        // leaves every lookup below null.
                        val checkpointsInfo = getCheckpointInfo()?.associateBy { it.id }
                        mutableCheckpoints.postValue(checkpoints)
                        // Checkpoint info is looked up by checkpoint id
                        for (mainCheckpoint in checkpoints.orEmpty()) {
                            // Missing info falls back to defaults: checkpoint id 3 with no info
                            // entry becomes MapCheckpoint(3, 0.0, 0.0, state_before, false), so it
                            // is dropped by the TRUCK filter.
                            val newMap = MapCheckpoint(
                                mainCheckpoint.id,
                                checkpointsInfo?.get(mainCheckpoint.id)?.lat ?: 0.0,
                                checkpointsInfo?.get(mainCheckpoint.id)?.lon ?: 0.0,
                                mainCheckpoint.state_before,
                                checkpointsInfo?.get(mainCheckpoint.id)?.isTruckAvailable ?: false
                            )
                            mapCheckpoints.add(newMap)
                        }
                        Log.d("Checkpoints", "${mutableCheckpoints.value}")
                        // mutableState holds the crossing type last chosen through filterCheckpoints,
                        // so a reload keeps that filter, as the statistic handler does.
                        mutableState.value?.let { state ->
                            when (state) {
                                // CAR and BUS publish the same unfiltered lists.
                                CheckpointType.CAR -> {
                                    mutableMapCheckpoints.postValue(mapCheckpoints)
                                    mutableFilteredMapCheckpoints.postValue(mapCheckpoints)
                                    mutableFilteredCheckpoints.postValue(checkpoints)
                                }
                                CheckpointType.BUS -> {
                                    mutableMapCheckpoints.postValue(mapCheckpoints)
                                    mutableFilteredMapCheckpoints.postValue(mapCheckpoints)
                                    mutableFilteredCheckpoints.postValue(checkpoints)
                                }
                                CheckpointType.TRUCK -> {
                                    mutableMapCheckpoints.postValue(mapCheckpoints)
                                    // Only markers whose joined info marks truck availability stay
                                    // on the map.
                                    val truckMarkers = mapCheckpoints.filter { map -> map.is_truck_available }
                                    mutableFilteredMapCheckpoints.postValue(truckMarkers)
                                    // The list keeps only checkpoints whose id appears among the
                                    // truck markers. If markers 1 and 3 are truck-available, only
                                    // checkpoints 1 and 3 remain.
                                    mutableFilteredCheckpoints.postValue(checkpoints?.filter { main -> truckMarkers.any {it.id == main.id}})
                                }
                                CheckpointType.CROSSWALK -> {
                                    mutableMapCheckpoints.postValue(mapCheckpoints)
                                    // Only checkpoints with id 4 or 0 are kept, in both the list
                                    // and the markers.
                                    mutableFilteredCheckpoints.postValue(checkpoints?.filter { map -> map.id == 4 || map.id == 0 })
                                    mutableFilteredMapCheckpoints.postValue(mapCheckpoints.filter { map -> map.id == 4 || map.id == 0 })
                                }
                            }
                        }
                        Log.d("Checkpoints", "Pause")
                        Log.d("Checkpoints", "${mutableFilteredMapCheckpoints.value}")
                    } catch (th: Exception) {
                        mutableMessage.postValue(th.localizedMessage)
                    }
                    mutableLoading.postValue(false)
                }
                is filterCheckpoints -> {
                    // Reads the value last applied on the main thread, which is the most recent
                    // load or statistic result delivered there.
                    val mapCheckpoints = mutableMapCheckpoints.value
                    // Storing the choice makes later loads and statistic requests apply the same
                    // filter.
                    mutableState.postValue(action.filter)
                    when(action.filter) {
                        CheckpointType.CAR -> {
                            // The unchanged full list is posted again so that observers are
                            // notified.
                            mutableMapCheckpoints.postValue(mapCheckpoints)
                            mutableFilteredMapCheckpoints.postValue(mapCheckpoints)
                            mutableFilteredCheckpoints.postValue(mutableCheckpoints.value)
                        }
                        CheckpointType.BUS -> {
                            mutableMapCheckpoints.postValue(mapCheckpoints)
                            mutableFilteredMapCheckpoints.postValue(mapCheckpoints)
                            mutableFilteredCheckpoints.postValue(mutableCheckpoints.value)
                        }
                        CheckpointType.TRUCK -> {
                            mutableMapCheckpoints.postValue(mapCheckpoints)
                            val truckMarkers = mapCheckpoints?.filter { map -> map.is_truck_available }
                            mutableFilteredMapCheckpoints.postValue(truckMarkers)
                            // Checkpoints are kept by matching ids against the truck markers, as
                            // the load handler does.
                            mutableFilteredCheckpoints.postValue(mutableCheckpoints.value?.filter { main -> truckMarkers!!.any {it.id == main.id}})
                        }
                        CheckpointType.CROSSWALK -> {
                            mutableMapCheckpoints.postValue(mapCheckpoints)
                            mutableFilteredCheckpoints.postValue(mutableCheckpoints.value?.filter { map -> map.id == 4 || map.id == 0 })
                            // The markers use the same id 4 or 0 rule as the list above.
                            mutableFilteredMapCheckpoints.postValue(mapCheckpoints?.filter { map -> map.id == 4 || map.id == 0 })
                        }
                    }

                }
                is getCheckpointsInfo -> {
                    try {
                        getCheckpoints()
                    } catch (th: Exception) {
                        mutableMessage.postValue(th.localizedMessage)
                    }
                }
                is getCheckpointsStatistic -> {
                    try {
                        getCheckpointsStatistic()
                    } catch (th: Exception) {
                        mutableMessage.postValue(th.localizedMessage)
                    }
                }
                is getCheckpointStatistic -> {
                    // Shows loading for the statistic request, which the actor handles like a
                    // load.
                    mutableLoading.postValue(true)
                    try {
                        val checkpointStatistic = mutableListOf<MapCheckpoint>()
                        val checkpointsInfo = getCheckpointInfo()?.associateBy { it.id }
                        // The action's checkpoint, day, direction and hour are passed straight to
                        // Repository.
                        val checkpointsStatistic = getCheckpointsStatistic(action.checkpointId, action.day, action.direction, action.hour)
                        // Each statistic row becomes a marker that uses the row's state in place
                        // of the live state_before, with coordinates and truck flag joined from
                        // info as in the load.
                        for (check in checkpointsStatistic.orEmpty()) {
                            val newMap = MapCheckpoint(
                                check.checkpointId,
                                checkpointsInfo?.get(check.checkpointId)?.lat ?: 0.0,
                                checkpointsInfo?.get(check.checkpointId)?.lon ?: 0.0,
                                check.state,
                                checkpointsInfo?.get(check.checkpointId)?.isTruckAvailable ?: false
                            )
                            checkpointStatistic.add(newMap)
                        }
                        // Only the markers are replaced here, and the checkpoint list shown to
                        // observers stays as it was.
                        mutableState.value?.let { state ->
                            when (state) {
                                CheckpointType.CAR -> {
                                    mutableMapCheckpoints.postValue(checkpointStatistic)
                                    mutableFilteredMapCheckpoints.postValue(checkpointStatistic)
                                }
                                CheckpointType.BUS -> {
                                    mutableMapCheckpoints.postValue(checkpointStatistic)
                                    mutableFilteredMapCheckpoints.postValue(checkpointStatistic)
                                }
                                CheckpointType.TRUCK -> {
                                    mutableMapCheckpoints.postValue(checkpointStatistic)
                                    mutableFilteredMapCheckpoints.postValue(checkpointStatistic.filter { map -> map.is_truck_available })
                                }
                                CheckpointType.CROSSWALK -> {
                                    mutableMapCheckpoints.postValue(checkpointStatistic)
                                    // In this handler the crosswalk filter keeps only the marker
                                    // with id 1.
                                    mutableFilteredMapCheckpoints.postValue(checkpointStatistic.filter { map -> map.id == 1 })
                                }
                            }
                        }
                    } catch (th: Exception) {
                        mutableMessage.postValue(th.localizedMessage)
                    }
                    mutableLoading.postValue(false)
                }
            }
        }
    }

    /**
     * Queues a load as soon as the model is created, so the screen fills without a call from the
     * UI.
     */
    init {
        action(getCheckpoints(showList = true))
    }

    /**
     * Doesn't suspend. With the conflated channel, the action replaces any action the actor has
     * not yet taken.
     */
    fun action(action: Action) = actor.offer(action)

    /**
     * Thin suspend wrappers over Repository, called only from inside the actor coroutine. Any
     * exception they throw is caught by the handler that called them.
     */
    internal suspend fun getCheckpoints(): List<CheckpointLive>? = Repository.getMapCheckpoints()

    internal suspend fun getCheckpointInfo(): List<Checkpoint>? = Repository.getCheckpointInfo()

    internal suspend fun getCheckpointsStatistic(checkpointId: Int? = null, day: String? = null, direction: String? = null, hour: String? = null): List<CheckpointStatistic>? = Repository.getCheckpointStatistic(checkpointId, day, direction, hour)

    /**
     * Closing stops new actions from being accepted, and the actor's loop ends after the action it
     * is handling.
     */
    override fun onCleared() = actor.close().unit
}
