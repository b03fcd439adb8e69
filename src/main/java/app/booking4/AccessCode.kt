/*
 * Holds one code string; data-class equality still compares the value while printing hides it.
 */
package app.booking4

/** Secret code; [toString] does not reveal the value. */
data class AccessCode(val value: String) {
    override fun toString(): String = "AccessCode"
}
