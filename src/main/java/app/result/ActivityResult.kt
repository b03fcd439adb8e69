/*
 * Parcelable holder for a result code and an optional Intent. writeToParcel writes the code, then
 * a 0 or 1 flag for whether data is present, then the Intent only when the flag is 1, so a reader
 * must consume them in that order.
 */
package app.result

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator
import app.telemetry.ItemListAdapter

class ActivityResult(val data: Intent?, val resultCode: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ActivityResult{" +
                "resultCode=" + ItemListAdapter.describeResultCode(this.resultCode) + "" +
                ", data=" + this.data +
                '}'
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.resultCode)
        dest.writeInt((if (this.data == null) 0 else 1))
        if (this.data != null) {
            this.data.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator(14)
    }
}
