/*
 * Holds profile form input and reports which fields fail their pattern checks.
 */
package app.model2

data class ProfileForm(
    val lastName: String,
    val firstName: String,
    val patronymic: String,
    val email: String
) {


    val normalizedEmail
        get() = email.trim().lowercase()


    /**
     * Each pattern must match the whole string. Names need two or more characters with no
     * whitespace or separators, so "Anna Maria" fails. A blank patronymic is skipped, and the
     * email is checked raw, not trimmed.
     */
    fun validate(): List<FormField> =
        buildList {
            if (!namePattern.matches(lastName)) add(FormField.LAST_NAME)
            if (!namePattern.matches(firstName)) add(FormField.FIRST_NAME)
            if (!patronymic.isNullOrBlank() && !namePattern.matches(patronymic)) add(FormField.PATRONYMIC)
            if (!emailPattern.matches(email)) add(FormField.EMAIL)
        }


    companion object {
        private val namePattern = Regex("[^\\s\\p{Z}\\u0085]{2,}")
        private val emailPattern = Regex("[^\\s\\p{Z}\\u0085]+@[^\\s\\p{Z}\\u0085]+\\.[^\\s\\p{Z}\\u0085]{2,}")
    }
}
