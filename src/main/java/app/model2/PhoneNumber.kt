/*
 * Wraps a phone number string whose toString hides the digits.
 */
package app.model2

@JvmInline
value class PhoneNumber(
    val number: String
) {
    override fun toString(): String =
        "PhoneNumber"

    companion object {
        /**
         * Always prepends "+7" and returns a plain String, not a PhoneNumber.
         */
        fun withCountryCode(number: String) =
            "+7" + number
    }
}
