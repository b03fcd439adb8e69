/*
 * Stand-in for the lambda Firebase's DefaultHeartBeatController hands its Lazy to create the
 * heart-beat storage (HeartBeatInfoStorage, package-private in firebase-common), for
 * app.sync.RemoteSyncer's tokenStore. The storage can't be reached, so get() fails if it is
 * reached; nothing in the app builds a RemoteSyncer.
 */
package Q0

import android.content.Context
import com.google.firebase.inject.Provider

class c_2(val context: Context, val prefsName: String) : Provider<Any> {
    override fun get(): Any =
        throw UnsupportedOperationException("Firebase's HeartBeatInfoStorage is not exposed by the SDK")
}
