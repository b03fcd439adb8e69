/* Supplies the certificates a session presents (UpdateInstallAction mode 2 filters them). */
package app.net

interface CertificateSource {
    fun certificates(): List<*>
}
