/*
 * Holds one checkpoint's reference data. It serves as a checkpoint_info row, as a JSON object
 * mapped by Moshi, and as a Parcelable passed between Android components. Moshi uses the @Json
 * names for snake_case keys, and web_cam_url matches its key by its own name. A Parcel carries no
 * field names, so writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order and types. The services list is stored as one JSON column through
 * CheckpointServiceConverter.
 */
package net.welravan.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json

@Entity(tableName = "checkpoint_info")
data class Checkpoint(
    @PrimaryKey
    val id: Int,
    val name: String,
    val address: String,
    @Json(name = "deputy_phone")
    val deputyPhone: String?,
    val deputy: String?,
    @Json(name = "vice_deputy")
    val viceDeputy: String?,
    @Json(name = "vice_deputy_phone")
    val viceDeputyPhone: String?,
    @Json(name = "on_duty_phone")
    val onDutyPhone: String?,
    @Json(name = "working_hours")
    val workingHours: String?,
    val lat: Double,
    val lon: Double,
    val web_cam_url: String?,
    @Json(name = "is_truck_available")
    val isTruckAvailable: Boolean,
    val services: List<CheckpointService>?
) : Parcelable {
    /**
     * Reads the fields back in writeToParcel order. Name and address use !!, so a parcel that
     * holds null for either one throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readInt() != 0,
        // services are preceded by a presence flag and their count
        if (parcel.readInt() != 0) {
            // With flag 1 and count 2, two CheckpointService entries are read. Flag 0 gives null,
            // which stays distinct from an empty list written as flag 1 and count 0.
            val size = parcel.readInt()
            val list = ArrayList<CheckpointService>(size)
            repeat(size) {
                list.add(CheckpointService.CREATOR.createFromParcel(parcel))
            }
            list
        } else {
            null
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeString(deputyPhone)
        parcel.writeString(deputy)
        parcel.writeString(viceDeputy)
        parcel.writeString(viceDeputyPhone)
        parcel.writeString(onDutyPhone)
        parcel.writeString(workingHours)
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeString(web_cam_url)
        // The boolean travels as the int 1 or 0 and is read back as true when nonzero.
        parcel.writeInt(if (isTruckAvailable) 1 else 0)
        if (services != null) {
            parcel.writeInt(1)
            parcel.writeInt(services.size)
            for (service in services) {
                service.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Checkpoint> {
        override fun createFromParcel(parcel: Parcel): Checkpoint {
            return Checkpoint(parcel)
        }

        override fun newArray(size: Int): Array<Checkpoint?> {
            return arrayOfNulls(size)
        }
    }
}
