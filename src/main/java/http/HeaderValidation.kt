/*
 * Hand-on: the name and value checks of okhttp3.Headers (private in the library), reached through
 * Headers.Builder.add, which runs them and throws IllegalArgumentException as they do.
 */
package http

object HeaderValidation {
    fun checkName(name: String) {
        okhttp3.Headers.Builder().add(name, "")
    }

    fun checkValue(value: String, name: String) {
        okhttp3.Headers.Builder().add(name, value)
    }
}
