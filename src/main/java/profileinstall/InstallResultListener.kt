/*
 * What ProfileInstaller's diagnostics callback (androidx.profileinstaller.ProfileInstaller
 * .DiagnosticsCallback) reports, under the names its implementer uses: the install's result code
 * with its data, and the one diagnostic it logs (the profile is compressed).
 */
package profileinstall

import java.io.Serializable

interface InstallResultListener {
    fun onResultCode(resultCode: Int, anything: Serializable?)

    fun logCompressed()
}
