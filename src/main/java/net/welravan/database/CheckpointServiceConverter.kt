/*
 * Lets Room keep a List<CheckpointService> in one text column by turning it into a JSON array with
 * Moshi and back. Each direction builds a new Moshi adapter for the list type on every call.
 */
package net.welravan.database

import androidx.room.TypeConverter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import net.welravan.model.CheckpointService

class CheckpointServiceConverter {

    @TypeConverter
    fun fromCheckpointServiceList(list: List<CheckpointService>?): String? {
        // Null passes straight through, so a null services column stays null instead of becoming
        // empty JSON.
        if (list == null) return null

        val moshi: Moshi = Moshi.Builder().build()
        val type: Type = Types.newParameterizedType(List::class.java, CheckpointService::class.java)
        val adapter: JsonAdapter<List<CheckpointService>> = moshi.adapter(type)

        return adapter.toJson(list)
    }

    @TypeConverter
    fun toCheckpointServiceList(string: String?): List<CheckpointService>? {
        if (string == null) return null

        val moshi: Moshi = Moshi.Builder().build()
        val type: Type = Types.newParameterizedType(List::class.java, CheckpointService::class.java)
        val adapter: JsonAdapter<List<CheckpointService>> = moshi.adapter(type)

        return adapter.fromJson(string)
    }
}
