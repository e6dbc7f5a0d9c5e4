/*
 * Shared helpers for networking, phone dialing, hour formatting, icons and Room queries. await
 * suspends a coroutine on a Retrofit Call, and createStatisticQuery builds a filtered SELECT with
 * bound arguments.
 */
package net.welravan.utils

import android.content.Intent
import android.net.Uri

import androidx.annotation.DrawableRes
import androidx.sqlite.db.SimpleSQLiteQuery

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import net.welravan.R
import net.welravan.ui.main.CheckpointType

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Resumes with the body only for a successful response with a non-null body. A transport failure,
 * an unsuccessful HTTP status or a null body resumes the coroutine with an exception.
 */
suspend fun <T> Call<T>.await(): T {
    return suspendCoroutine { cont ->
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                cont.resumeWithException(t)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                try {
                    // Errors raised here are caught below and delivered through
                    // resumeWithException, so they reach the suspended caller.
                    if (response == null || !response.isSuccessful)
                        error("Http error ${response?.code()}")
                    else
                        cont.resume(response.body() ?: error("Response body is null"))
                } catch (e: Throwable) {
                    cont.resumeWithException(e)
                }
            }
        })
    }
}

/**
 * This only builds the intent; the caller must start it. The number is normalized first.
 */
fun dial(number: String) =
    Intent(
        Intent.ACTION_DIAL,
        Uri.parse("tel:${number.getFormatNumber()}")
    )

// Numbers without the full "+380" prefix get the "+38" country code prepended
fun String.getFormatNumber() = if (!startsWith("+380")) "+38$this" else this

/**
 * Expects at least two integer parts around "-". For example, "8-17" gives ["08:00", "17:00"]. A
 * missing second part or a non-number throws.
 */
fun String.convertToHours():List<String>{
    val items = split("-")
    return arrayOf(
        "${String.format("%02d", items[0].toInt())}:00",
        "${String.format("%02d", items[1].toInt())}:00"
    ).toList()
}

/**
 * Zero-pads the hour, so "9" gives "09:00".
 */
fun String.convertToHour() = "${String.format("%02d", toInt())}:00"

fun CheckpointType.getIconForType(): Int {
    return when (this) {
        CheckpointType.CAR -> R.drawable.ic_car
        CheckpointType.BUS -> R.drawable.ic_bus
        CheckpointType.TRUCK -> R.drawable.ic_truck
        CheckpointType.CROSSWALK -> R.drawable.ic_crosswalk
    }
}

/**
 * Turns any expression into Unit, such as when a when branch must evaluate to Unit.
 */
val Any?.unit: Unit
    get() = Unit

/**
 * Adds a clause only for each non-null filter, joined by AND. The arguments are kept in the same
 * order as the placeholders. For example, checkpointId 5 and hour "10" give "... WHERE
 * checkpointId LIKE ? AND hour LIKE ?" with arguments [5, "10"]. With all filters null, every row
 * is selected.
 */
fun createStatisticQuery(
    checkpointId: Int?,
    day: String?,
    direction: String?,
    hour: String?
): SimpleSQLiteQuery {
    var queryBuilder = ""
    val args = ArrayList<Any>()
    queryBuilder += "SELECT * FROM checkpoint_statistic"
    // Tracks whether WHERE has already been written, so later clauses get AND instead.
    var hasArgument = false
    if (checkpointId != null) {
        queryBuilder += " WHERE"
        queryBuilder += " checkpointId LIKE ?"
        args.add(checkpointId)
        hasArgument = true
    }

    if (day != null) {
        if (hasArgument)
            queryBuilder += " AND"
        else {
            queryBuilder += " WHERE"
            hasArgument = true
        }

        queryBuilder += " day LIKE ?"
        args.add(day)
    }

    if (direction != null) {
        if (hasArgument)
            queryBuilder += " AND"
        else {
            queryBuilder += " WHERE"
            hasArgument = true
        }

        queryBuilder += " direction LIKE ?"
        args.add(direction)
    }

    // This is the last filter, so hasArgument is not updated here.
    if (hour != null) {
        if (hasArgument)
            queryBuilder += " AND"
        else
            queryBuilder += " WHERE"

        queryBuilder += " hour LIKE ?"
        args.add(hour)
    }
    return SimpleSQLiteQuery(queryBuilder, args.toTypedArray())
}

@DrawableRes
fun getIconForState(state: Int) = when (state) {
    1 -> R.drawable.button_yellow
    2 -> R.drawable.button_red
    3 -> R.drawable.button_green
    4 -> R.drawable.button_grey
    else -> R.drawable.button_yellow
}
