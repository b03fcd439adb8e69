/*
 * Hand-on: kotlin.DeepRecursiveFunction, under the name its callers use. Callers build it from a
 * lambda and hand it to the stdlib, so the name must be the real type.
 */
package q4

typealias u_2<T, R> = DeepRecursiveFunction<T, R>
