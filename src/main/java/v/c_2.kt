/* Hand-on: java.util.concurrent.Callable, under the name its callers use; they name it without a type argument. */
package v

typealias c_2 = java.util.concurrent.Callable<*>
