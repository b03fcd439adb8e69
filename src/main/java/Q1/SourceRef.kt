/* Hand-on: the KClass a kotlinx.serialization descriptor captures, under the name its callers use. */
package Q1

typealias SourceRef = kotlin.reflect.KClass<*>
