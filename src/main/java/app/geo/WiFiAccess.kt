/*
 * Wi-Fi networks together with an optional password code.
 */
package app.geo

import app.booking4.AccessCode

data class WiFiAccess(
    val networks: List<Network>,
    val password: AccessCode?
) {

    /**
     * Null speeds count as 0, a tie keeps the first network, and an empty list gives null.
     */
    fun getStrongestNetwork(): Network? = networks.maxByOrNull { n -> n.speed ?: 0 }
}
