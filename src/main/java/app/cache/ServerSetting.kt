/*
 * The one setting that points every base URL the app names at another server: the system property
 * "prototype.server" (for example http://127.0.0.1:40123), which the start command and the tests
 * set to the stand-in server of stubs/server. Unset, every URL stays as the code names it.
 */
package app.cache

object ServerSetting {
    const val PROPERTY = "prototype.server"

    /** [url] with its scheme, host and port replaced by the server that the setting names. */
    @JvmStatic
    fun resolve(url: String): String {
        val server = System.getProperty(PROPERTY)?.trimEnd('/') ?: return url
        val hostStart = url.indexOf("://").takeIf { it >= 0 } ?: return url
        val pathStart = url.indexOf('/', hostStart + 3).takeIf { it >= 0 } ?: url.length
        return server + url.substring(pathStart)
    }
}
