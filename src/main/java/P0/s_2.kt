/* Hand-on: Play services Task (stand-in in stubs/), under the name its callers use; they name it without a type argument. */
package P0

typealias s_2 = com.google.android.gms.tasks.Task<*>
