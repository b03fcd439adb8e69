/* Hand-on: kotlin.jvm.internal.Ref.IntRef, under the name its callers use. */
package kotlin.jvm.internal

typealias u_2 = Ref.IntRef
