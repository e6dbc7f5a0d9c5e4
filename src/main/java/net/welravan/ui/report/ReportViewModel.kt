/*
 * Keeps the report list and the bottom sheet state as LiveData for ReportActivity. A single
 * coroutine actor on the Default dispatcher handles each Action in turn. It calls Repository and
 * publishes results with postValue, because it runs off the main thread. action enqueues work, and
 * onCleared closes the channel.
 */
package net.welravan.ui.report

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

import net.welravan.model.Action
import net.welravan.model.UserReport
import net.welravan.model.getReports
import net.welravan.model.sendReport
import net.welravan.network.Repository
import net.welravan.utils.unit

class ReportViewModel: ViewModel() {

    /**
     * The initial empty list means the activity's first emission shows the empty view.
     */
    private val mutableReports = MutableLiveData<List<UserReport>>().apply { value = emptyList() }
    private val mutableBottomSheet = MutableLiveData<Int>().apply { value = BottomSheetBehavior.STATE_HIDDEN }
    val reports: LiveData<List<UserReport>> = mutableReports
    val bottomSheet: LiveData<Int> = mutableBottomSheet

    /**
     * A null result is posted as is, and the activity shows it as a visible empty list.
     */
    private suspend fun getReport(id: Int): List<UserReport>? {
        return Repository.getReports(id)
    }

    /**
     * The unlimited buffer keeps every action until it is taken, so offer always succeeds.
     */
    private val actor: SendChannel<Action> = GlobalScope.actor<Action>(Dispatchers.Default, Channel.UNLIMITED) {
        // Actions are handled one at a time in the order they are offered, so a slow request
        // delays every later one.
        for (action in channel) {
            when (action) {
                is getReports -> {
                    try {
                        mutableReports.postValue(getReport(action.checkpointId))
                    } catch (e: Exception) {
                        // On failure the list posted earlier stays shown.
                        Log.d("Error", e.localizedMessage, e)
                    }
                }
                is sendReport -> {
                    // The send response replaces the shown list, and the sheet is hidden. On
                    // failure the list and the sheet stay as they are.
                    try {
                        mutableReports.postValue(Repository.sendReport(action.request))
                        mutableBottomSheet.postValue(BottomSheetBehavior.STATE_HIDDEN)
                    } catch (e: Exception) {
                        Log.d("Error", e.localizedMessage, e)
                    }
                }
            }
        }
    }

    fun action(action: Action) =
        actor.offer(action)

    override fun onCleared() {
        // After close, the loop still receives the actions already buffered, then ends.
        actor.close().unit
    }

}
