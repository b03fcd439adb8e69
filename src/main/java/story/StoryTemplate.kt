/*
 * Holds a user's name parts and authorization state, along with a pattern for {{...}}
 * placeholders.
 */
package story

data class StoryTemplate(
    val firstName: String?,
    val lastName: String?,
    val patronymic: String?,
    val isAuthorized: Boolean
) {

    /**
     * Combines the same fields that the generated equals compares, so equal templates hash
     * equally; null name parts count as 0.
     */
    override fun hashCode(): Int {
        var result = isAuthorized.hashCode()
        result = result * 31 + (firstName?.hashCode() ?: 0)
        result = result * 31 + (lastName?.hashCode() ?: 0)
        result = result * 31 + (patronymic?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "StoryTemplate(isAuthorized=$isAuthorized, firstName=$firstName, lastName=$lastName, patronymic=$patronymic)"

    /**
     * The lazy .*? stops at the first closing braces, so "{{a}} {{b}}" yields two matches,
     * capturing a and b.
     */
    companion object {
        // Matches {{...}} placeholders, also across line breaks.
        val PLACEHOLDER_PATTERN: Regex = Regex("""\{\{(.*?)\}\}""", RegexOption.DOT_MATCHES_ALL)
    }
}
