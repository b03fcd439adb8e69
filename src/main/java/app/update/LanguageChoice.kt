/*
 * The interface languages the language dialog offers: the device's own (SYSTEM, no language of its
 * own) or one of the app's languages. fromTag gives the choice a stored or per-app locale tag
 * stands for, so the dialog can tell whether the picked one is already in force.
 */
package app.update

import app.equipment.EquipmentId

enum class LanguageChoice(val language: EquipmentId?) {
    SYSTEM(null),
    RUSSIAN(EquipmentId.RUSSIAN),
    ENGLISH(EquipmentId.ENGLISH);

    companion object {
        /** No tag means the device language; a tag of another language than the app's, too. */
        @JvmStatic
        fun fromTag(tag: String?): LanguageChoice {
            if (tag.isNullOrEmpty()) return SYSTEM
            val code = tag.substringBefore('-').substringBefore('_')
            return entries.firstOrNull { it.language?.code.equals(code, ignoreCase = true) } ?: SYSTEM
        }
    }
}
