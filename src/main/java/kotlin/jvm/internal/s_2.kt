/* Hand-on: kotlin.jvm.internal.Ref.BooleanRef, under the name its callers use. */
package kotlin.jvm.internal

typealias s_2 = Ref.BooleanRef
