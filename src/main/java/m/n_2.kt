/* Hand-on: the AudioAttributes.Builder steps that androidx NotificationCompat uses, under the names their callers use. */
package m

import android.media.AudioAttributes

object n_2 {
    @JvmStatic
    fun a(builder: AudioAttributes.Builder): AudioAttributes = builder.build()

    @JvmStatic
    fun b(): AudioAttributes.Builder = AudioAttributes.Builder()

    @JvmStatic
    fun c(builder: AudioAttributes.Builder, contentType: Int): AudioAttributes.Builder = builder.setContentType(contentType)

    @JvmStatic
    fun e(builder: AudioAttributes.Builder, usage: Int): AudioAttributes.Builder = builder.setUsage(usage)
}
