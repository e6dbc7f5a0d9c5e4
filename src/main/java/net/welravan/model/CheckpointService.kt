/*
 * Names one checkpoint service by name and type, which together form the primary key of a services
 * table. It writes both strings to a parcel in the same order it reads them. Both parameters
 * default to empty strings, so Kotlin also generates a no-argument constructor.
 */
package net.welravan.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity

@Entity(tableName = "services", primaryKeys = ["name", "type"])
data class CheckpointService(
    var name: String = "",
    var type: String = "",
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckpointService> {
        override fun createFromParcel(parcel: Parcel): CheckpointService {
            return CheckpointService(parcel)
        }

        override fun newArray(size: Int): Array<CheckpointService?> {
            return arrayOfNulls(size)
        }
    }
}
