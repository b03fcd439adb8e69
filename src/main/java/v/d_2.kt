/* Hand-on: androidx core Consumer, under the name its callers use; they name it without a type argument. */
package v

typealias d_2 = androidx.core.util.Consumer<*>
