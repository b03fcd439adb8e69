/*
 * Stand-in for Play services' private client builders of the client-telemetry APIs, which
 * app.telemetry.TelemetryClientApi hands to its two Api descriptors (kind 0: ClientNotification,
 * kind 1: ClientTelemetry). Kind 1 builds a TelemetryClient from the options it is given; kind 0
 * would build a NotificationTelemetryClient under the service id the library picks, which
 * play-services-base doesn't expose, so building it throws. Nothing in the app builds either.
 */
package app.telemetry

import android.content.Context
import android.os.Looper
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.ConnectionCallbacks
import com.google.android.gms.common.api.internal.OnConnectionFailedListener
import com.google.android.gms.common.internal.ClientSettings
import com.google.android.gms.common.internal.TelemetryLoggingOptions

class TelemetryClientBuilder(val kind: Int) : Api.AbstractClientBuilder<Api.Client, Any>() {
    override fun buildClient(
        context: Context,
        looper: Looper,
        settings: ClientSettings,
        options: Any,
        connectionCallbacks: ConnectionCallbacks,
        failedListener: OnConnectionFailedListener,
    ): Api.Client = when (kind) {
        1 -> TelemetryClient(context, looper, settings, options as TelemetryLoggingOptions, connectionCallbacks, failedListener)
        else -> throw UnsupportedOperationException("the client notification service's id is not exposed by play-services-base")
    }
}
