/*
 * Stand-in for Firebase DefaultHeartBeatController's two background lambdas (kind 0 builds the
 * heart-beat header, kind 1 stores today's heart beat), for app.sync.RemoteSyncer, which hands
 * them to its executor. Both work on the heart-beat storage, which firebase-common keeps
 * package-private, so call() reaches for it through the syncer's tokenStore and fails there.
 */
package d1

import app.sync.RemoteSyncer
import java.util.concurrent.Callable

class c_2(val kind: Int, val syncer: RemoteSyncer) : Callable<Any?> {
    override fun call(): Any? {
        syncer.tokenStore.get()
        return null
    }
}
