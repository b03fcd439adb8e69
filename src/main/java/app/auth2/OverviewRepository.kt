/*
 * Wraps overview loading so that expected failures come back as an OverviewFailed value instead of
 * an exception, and assembles an Overview from a profile and a catalog. fetchOverview runs a
 * loader supplied by the caller and converts the two known exception types. buildOverview only
 * reads the clock; it turns each account batch into a BatchEntry and wraps the result in a
 * WalletOverview.
 */
package app.auth2

import app.account2.AccountApi
import app.booking6.bonusPurchase
import app.api.ApiService
import app.geo.Catalog
import app.model2.Profile
import app.registration.OverviewErrorKind
import app.registration.OverviewException
import app.registration.RequestException
import kotlin.jvm.internal.l_2

class OverviewRepository(
    val api: AccountApi,
    val service: ApiService
) {
    /**
     * OverviewException keeps its kind, detail and code. RequestException is translated and loses
     * its code. Any other exception reaches the caller unchanged.
     */
    suspend fun fetchOverview(fetch: suspend () -> OverviewState): OverviewState =
        try {
            fetch()
        } catch (e: OverviewException) {
            OverviewFailed(e.kind, e.detail, e.code)
        } catch (e: RequestException) {
            OverviewFailed(
                // Maps by the position of the request failure kind
                when (e.kind.ordinal) {
                    0 -> OverviewErrorKind.SIGNED_OUT
                    1 -> OverviewErrorKind.OFFLINE
                    else -> OverviewErrorKind.SERVICE
                },
                e.detail,
                code = null
            )
        }

    fun buildOverview(
        source: Profile,
        catalog: Catalog,
        cacheRefreshNeeded: Boolean
    ): Overview {
        // The clock is read once so that every batch and the account-level expiry are judged
        // against the same instant.
        val now = System.currentTimeMillis()
        val account = source.account
        val batches = source.wallet.batches.map { batch ->
            BatchEntry(
                batch,
                batch.restrictions.map { l_2.X(it, catalog) },
                batch.isExpiringSoon(now)
            )
        }
        val walletOverview = WalletOverview(
            account = account,
            batches = batches,
            expiringSoon = source.wallet.expiringSoon(now),
            isLegalEntity = source.legalEntity,
            wallet = source.wallet,
        )
        return Overview(
            overview = walletOverview,
            cacheRefreshNeeded = cacheRefreshNeeded
        )
    }

    /**
     * Buys [value] bonus points (a wallet top-up): the server answers with the invoice's reference
     * ("C" + code or "R" + id), which the wallet opens on its bank page. The expected failures come
     * back as an OverviewFailed value, as in fetchOverview.
     */
    suspend fun applyAmount(value: Int): OverviewState = fetchOverview { bonusPurchase(value) }
}
