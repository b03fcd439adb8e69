/* Hand-ons: OkHttp's HTTP/2 Settings (MetadataHolder) and the connection's default settings (MetadataDefaults.defaultHolder), under the names their callers use. */
package u2

import okhttp3.internal.http2.Http2Connection

typealias MetadataHolder = okhttp3.internal.http2.Settings

object MetadataDefaults {
    val defaultHolder: MetadataHolder get() = Http2Connection.DEFAULT_SETTINGS
}
