/*
 * Parcelable request to launch an IntentSender, with an optional fill-in Intent and a flag mask
 * and values. writeToParcel writes the fields in constructor order, so the creator must read them
 * in that same order.
 */
package app.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator

class IntentSenderRequest(
    val intentSender: IntentSender,
    val fillInIntent: Intent?,
    val flagsMask: Int,
    val flagsValues: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.intentSender, flags)
        dest.writeParcelable(this.fillInIntent, flags)
        dest.writeInt(this.flagsMask)
        dest.writeInt(this.flagsValues)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator(15)
    }
}
