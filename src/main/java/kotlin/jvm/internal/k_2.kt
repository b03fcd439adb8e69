/* Hand-on: kotlin.jvm.internal.FunctionReferenceImpl, under the name its callers use. */
package kotlin.jvm.internal

typealias k_2 = FunctionReferenceImpl
