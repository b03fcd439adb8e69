/*
 * Gathers the OS release and API level, manufacturer and model, language tag, time-zone id, clock
 * time, sign-in state and whether the network reports internet capability. It puts these into a
 * ProblemReport, sends it through ApiService.sendReport and returns that call's result.
 */
package app.booking

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.api.ApiService
import app.booking2.BookingTextFormatter
import app.common.BookingUtils.Companion.hasInternetCapability
import app.support.ProblemReport
import java.util.Locale
import java.util.TimeZone

class DeviceInfoCollector(private val sender: ApiService, private val environment: BookingTextFormatter) {
    suspend fun collect(isSignedIn: Boolean): String {
        // Read once, in epoch milliseconds, and sent as clientTime.
        val now = System.currentTimeMillis()
        val locale = Locale.getDefault()

        val connectivity = environment.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val os = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
        val device = "${Build.MANUFACTURER} ${Build.MODEL}"

        val info = ProblemReport(
            system = os,
            device = device,
            locale = locale.toLanguageTag(),
            timeZone = TimeZone.getDefault().id,
            reportDate = now,
            isSignedIn = isSignedIn,
            isOnline = connectivity.hasInternetCapability()
        )
        return sender.sendReport(info)
    }
}
