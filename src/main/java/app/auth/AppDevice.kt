/*
 * Serializable device and app identity; the two-argument constructor fills the model from
 * Build.MODEL and a fixed build string.
 */
package app.auth

import android.os.Build
import kotlinx.serialization.Serializable

@Serializable
data class AppDevice (
    val deviceId: String,
    val appVersion: String,
    val deviceModel: String,
    val appBuild: String,
) {
    constructor(deviceId: String, appVersion: String) : this(deviceId, appVersion, Build.MODEL, "15")
}
