/*
 * Wraps a saved card's identifier, equal by string value, with toString hiding the value.
 */
package app.model2

class SavedCardID(
    val value: String
) {


    override fun equals(other: Any?): Boolean =
        this === other ||
                other is SavedCardID &&
                value == other.value


    override fun hashCode(): Int =
        value.hashCode()


    override fun toString(): String =
        "SavedCardID"
}
