/*
 * Stand-in for the heart-beat controller interface of the Firebase version the app was built with
 * (firebase-common 21's HeartBeatController names its member getHeartBeatsHeader), for
 * app.sync.RemoteSyncer: a() hands back the task of the heart-beat header.
 */
package d1

interface f_2 {
    fun a(): P0.s_2
}
