/*
 * Hand-on: datatransport's dagger InstanceFactory (a provider holding one ready instance), under
 * the name its callers use; its instance, read there as field b, is what get() returns.
 */
package n1

typealias c_2 = com.google.android.datatransport.runtime.dagger.internal.InstanceFactory<*>

val c_2.b: Any? get() = get()
