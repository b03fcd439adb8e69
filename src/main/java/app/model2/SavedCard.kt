/*
 * Holds a saved payment card's id, display label, optional bank and gateway, and added time, and
 * extracts four digits from the free-form label. Equality and hashing cover all fields.
 */
package app.model2

class SavedCard(
    val cardId: SavedCardID,

    /** "Карта Visa **** 1234", возможны разные форматы, нужно распарсить */
    val label: String,

    val bank: String?,

    val gateway: String?,

    /** unix millis */
    val addedAt: Long?
) {
    /** The card's id under the name the card removal compares. */
    val id: SavedCardID get() = cardId



    /**
     * Traced on "Visa **** 1234": reversed it is "4321 **** asiV", the cut at 'a' leaves "4321
     * **** ", the digits are "4321", and reversing back gives "1234".
     */
    fun getLastFourDigits(): String? {

        var digits = label

        // сначала взять символы справа от последней буквы
        // Visa **** 1234
        var lastLetterIndex = -1
        // Reversing makes the first letter found the label's last letter, so cutting before it
        // keeps only the text after that letter; with no letters, the whole label stays.
        digits = digits.reversed()
        for (i in digits.indices) {
            val char = digits[i]
            if (char.isLetter()) {
                lastLetterIndex = i
                break
            }
        }
        if (lastLetterIndex >= 0) {
            digits = digits.substring(0, lastLetterIndex)
        }


        // оставить цифры
        // 4321
        val filteredDigits = StringBuilder().apply {
            // Digits are gathered in reversed order, and the result keeps four of them or becomes
            // null.
            for (char in digits) {
                if (char.isDigit()) {
                    append(char)
                }
            }
        }
            .toString()
            .take(4)

        // опять перевернуть
        // 1234

        // вернуть null если перевернулись не 4 цифры
        return "$filteredDigits"
            .reversed()

            .let { if (it.length == 4) it else null }
    }


    /**
     * cardId compares by its string value.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
                other is SavedCard &&
                cardId == other.cardId &&
                label == other.label &&
                bank == other.bank &&
                gateway == other.gateway &&
                addedAt == other.addedAt


    override fun hashCode(): Int {
        var code = cardId.hashCode()
        code = 31 * code + label.hashCode()
        code = 31 * code + bank.hashCode()
        code = 31 * code + gateway.hashCode()
        code = 31 * code + addedAt.hashCode()
        return code
    }


    override fun toString(): String =
        "SavedCard(" +
                "id=$cardId, " +
                "label=$label, " +
                "bank=$bank, " +
                "gateway=$gateway, " +
                "addedAt=$addedAt" +
                ")"
}
