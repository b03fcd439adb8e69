/*
 * Runs an endless hourly prefetch loop after a five-second start delay, using a token derived once
 * from the default locale's language code.
 */
package app.booking5

import common.AuthToken
import app.sync.MetricsBridge
import app.reader2.DocumentPrefetcher
import kotlinx.coroutines.delay
import place.psycho.prototype.PrototypeApp

/**
 * While enabled, prefetches documents for the device language after a short
 * delay and then once an hour.
 */
internal class Holder(
    private val app: PrototypeApp,
) {
    private var token: AuthToken? = null

    suspend operator fun invoke(enabled: Boolean) {
        // When disabled it returns at once and never sets token.
        if (!enabled) return
        delay(5_000L)
        token = MetricsBridge.languageFromCode(java.util.Locale.getDefault().language)
        while (true) {
            // The prefetcher is read from the component on every pass.
            val documentPrefetcher = app.component.paymentsLazy.value as DocumentPrefetcher
            documentPrefetcher.prefetchDocuments(token!!)
            delay(3_600_000L)
        }
    }
}
