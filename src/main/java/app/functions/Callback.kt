/* Hand-on: kotlin.jvm.functions.Function1 taking a String, under the name its callers use. */
package app.functions

typealias Callback = (String) -> Unit
