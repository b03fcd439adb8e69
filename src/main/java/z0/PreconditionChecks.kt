/* Hand-on: Play services Preconditions, under the name its callers use. */
package z0

typealias PreconditionChecks = com.google.android.gms.common.internal.Preconditions
