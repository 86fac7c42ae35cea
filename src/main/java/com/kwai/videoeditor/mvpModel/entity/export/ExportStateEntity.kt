/*
 * Parcelable record of one project's export: a state code, a progress value and the project id,
 * with mutable state and progress.
 */
package com.kwai.videoeditor.mvpModel.entity.export

import android.os.Parcel
import android.os.Parcelable

class ExportStateEntity(
    var exportState: Int,
    var progress: Double,
    val projId: Long
) :
    Parcelable {

    /**
     * The companion serves as the Parcelable CREATOR and also holds the state codes 0 to 4 stored
     * in exportState.
     */
    companion object CREATOR : Parcelable.Creator<ExportStateEntity> {
        val EXPORT_STATE_DEFAULT = 0
        val EXPORT_STATE_SUCCESS = 1
        val EXPORT_STATE_PROCESSING = 2
        val EXPORT_STATE_CANCLE = 3
        val EXPORT_STATE_FAILED = 4
        override fun createFromParcel(parcel: Parcel): ExportStateEntity {
            return ExportStateEntity(parcel)
        }

        override fun newArray(size: Int): Array<ExportStateEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Defaults to state 0, progress 0.0 and project id 0.
     */
    constructor() : this(EXPORT_STATE_DEFAULT, 0.0, 0L)

    /**
     * Reads int, double, then long, matching writeToParcel; changing the order on one side only
     * would corrupt every field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(exportState)
        parcel.writeDouble(progress)
        parcel.writeLong(projId)
    }

    override fun describeContents(): Int {
        return 0
    }


}
