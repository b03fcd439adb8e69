/* Hand-on: kotlin.jvm.internal.PropertyReference0Impl, under the name its callers use. */
package kotlin.jvm.internal

typealias r_2 = PropertyReference0Impl
