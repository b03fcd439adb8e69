/* Hand-on: kotlin.jvm.internal.AdaptedFunctionReference, under the name its callers use. */
package kotlin.jvm.internal

typealias a_2 = AdaptedFunctionReference
