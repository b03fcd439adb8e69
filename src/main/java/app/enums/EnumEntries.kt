/*
 * An enum's constants as a read-only list, the type EnumEntriesList stands for (the standard
 * library's EnumEntries is sealed, so the app's own list type carries it).
 */
package app.enums

interface EnumEntries<E : Enum<E>> : List<E>
