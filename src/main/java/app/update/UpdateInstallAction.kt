/*
 * Bundles three callbacks into one () -> Any? class whose untyped owner, payload and extra are
 * cast according to mode: 0 installs a downloaded file, and 1 and 2 filter certificates.
 */
package app.update

import android.content.ActivityNotFoundException
import app.net.CertificateHolder
import app.net.CertificateSource
import app.net.SessionResult
import app.release.AndroidRelease
import java.io.File
import java.security.cert.X509Certificate

class UpdateInstallAction(
    private val mode: Int,
    private val owner: Any,
    private val payload: Any,
    private val extra: Any?,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                val update = extra as AndroidRelease?
                val manager = owner as UpdateInstaller
                val file = payload as File
                // A missing installer activity and a denied launch both lead to the permission
                // dialog instead of a crash.
                try {
                    UpdateInstaller.launchInstaller(manager, file)
                } catch (e: ActivityNotFoundException) {
                    manager.showPermissionDialog(update)
                } catch (e: SecurityException) {
                    manager.showPermissionDialog(update)
                }
            }

            1 -> {
                val holder = owner as CertificateHolder
                val certs = payload as List<*>
                // With no filter, every certificate passes through unchanged; each one is then
                // cast, so an entry that is not an X509Certificate throws ClassCastException.
                val selected: List<*> = holder.certificateFilter?.filterByQuery(
                    extra as String,
                    certs,
                ) ?: certs
                selected.map { it as X509Certificate }
            }

            else -> {
                val holder = owner as CertificateHolder
                // Unlike mode 1, this mode requires a filter to be set and throws
                // NullPointerException without one; the query comes from the session request.
                val impl = holder.certificateFilter!!
                val result = extra as SessionResult
                val request = result.request
                val certs = (payload as CertificateSource).certificates()
                impl.filterByQuery(request.query, certs)
            }
        }
    }
}
