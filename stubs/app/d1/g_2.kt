/*
 * Stand-in for the heart-beat registration interface of the Firebase version the app was built
 * with (firebase-common 21's registerHeartBeat returns a task), for app.sync.RemoteSyncer: b()
 * registers today's heart beat.
 */
package d1

interface g_2 {
    fun b()
}
