/*
 * Parcel creator of the activity-result parcelables, choosing by kind: 14 reads an ActivityResult
 * (code, a 0/1 presence flag, then the Intent), 15 an IntentSenderRequest (sender, fill-in Intent,
 * flag mask, flag values), each in the order its writeToParcel writes.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.result.ActivityResult
import app.result.IntentSenderRequest

class ParcelCreator(val kind: Int) : Parcelable.Creator<Parcelable> {
    override fun createFromParcel(source: Parcel): Parcelable = when (kind) {
        14 -> {
            val resultCode = source.readInt()
            val data = if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source)
            ActivityResult(data, resultCode)
        }
        else -> IntentSenderRequest(
            source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
            source.readParcelable<Intent>(Intent::class.java.classLoader),
            source.readInt(),
            source.readInt(),
        )
    }

    override fun newArray(size: Int): Array<Parcelable?> = when (kind) {
        14 -> arrayOfNulls<ActivityResult>(size)
        else -> arrayOfNulls<IntentSenderRequest>(size)
    } as Array<Parcelable?>
}
