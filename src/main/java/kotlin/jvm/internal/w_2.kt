/* Hand-on: kotlin.jvm.internal.Ref.ObjectRef, under the name its callers use. */
package kotlin.jvm.internal

typealias w_2<T> = Ref.ObjectRef<T>
