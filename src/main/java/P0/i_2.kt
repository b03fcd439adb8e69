/* Hand-on: Play services TaskCompletionSource (stand-in in stubs/), under the name its callers use. */
package P0

typealias i_2 = com.google.android.gms.tasks.TaskCompletionSource<Any?>
