/* Hand-on: Play services OnCompleteListener (stand-in in stubs/), under the name its callers use. */
package P0

typealias d_2<T> = com.google.android.gms.tasks.OnCompleteListener<T>
