/* Hand-on: kotlin.jvm.internal.Reflection's factory, under the names its callers use (x_2.a). */
package kotlin.jvm.internal

object x_2 {
    @JvmField
    val a: ReflectionFactory = ReflectionFactory()
}
