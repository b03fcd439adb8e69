/*
 * Runs the billing screens' requests (BillingPresenter: receipts and invoices) over an ApiService (the container builds
 * it with variant 5, ProviderFactory kind 28) and turns each outcome into an InteractorResult: the
 * value as Success, or the failure as the ApiService maps it (signed out, offline, refused,
 * service) as Failure. Coroutine cancellation is not a failure and propagates.
 */
package app.interactor

import money.toMoneyAmount
import app.api.ApiService
import receipts.SessionException

class Interactor(val api: ApiService) {

    suspend fun execute(block: suspend () -> Any?): InteractorResult =
        try {
            Success(api.callSafely { block() })
        } catch (e: SessionException) {
            Failure(e.status, e.detail, e.code)
        }

    // A page of the user's fiscal receipts, older than the [before] cursor, or the newest page
    // when it is null (SuspendingRequest variant 3).
    suspend fun fetchBillingHistoryV3(before: Long?): receipts.ReceiptsPage =
        app.account.SuspendingRequest(3, null, before, api).invoke() as receipts.ReceiptsPage

    // The text of one receipt, for the RECEIPT page BillingPresenter.refresh loads (SuspendingRequest
    // else branch).
    suspend fun signOut(key: app.billing.model.BillingRequestKey): app.billing.ReceiptText =
        app.account.SuspendingRequest(8, null, key, api).invoke() as app.billing.ReceiptText

    // The user's invoices for the INVOICES list (SignOutAction): the open ones (items) and the paid
    // or cancelled ones (extras), each as its row shows it; an open one is paid by its receipt
    // number ("R" and its id). The code names no path for them: /api/user/invoices is a guess.
    suspend fun fetchBillingStatus(): app.billing3.InvoicesPage {
        val root = app.buffer.ProfileCallback.parseResponse(api.fetchRaw("/api/user/invoices"))
        val data = root["data"]?.takeIf { it !is kotlinx.serialization.json.JsonNull }?.let {
            app.model3.JsonCodec.json.decodeFromJsonElement(kotlinx.serialization.builtins.ListSerializer(app.serialization.InvoiceDTO.serializer()), it)
        } ?: emptyList()
        // Roubles as the billing lists show them ("1,250 ₽"), rounded half-up to kopecks.
        fun rubles(value: java.math.BigDecimal) = app.booking5.humanizePrice(value.movePointRight(2).toMoneyAmount().kopecks)
        val rows = data.map { dto ->
            val open = !app.helpers.AppHelpers.isTrueValue(dto.paid) && !app.helpers.AppHelpers.isTrueValue(dto.canceled)
            val lines = dto.items.orEmpty()
            val price = { item: app.serialization.Item -> item.price?.content?.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO }
            val quantity = { item: app.serialization.Item -> item.quantity?.content?.toBigDecimalOrNull() ?: java.math.BigDecimal.ONE }
            open to app.billing.InvoiceViewModel(
                id = dto.id,
                title = app.core.MainController.formatTitleWithDate("№ ${dto.id}", app.telemetry.ItemListAdapter.parseDate(dto.date)),
                sum = rubles(lines.sumOf { price(it) * quantity(it) }),
                isDebt = open && app.helpers.AppHelpers.isTrueValue(dto.mandatory),
                description = dto.description,
                // "Towel × 2: 150 ₽" (the unit price), or "Late checkout: 300 ₽" for one.
                items = ArrayList(lines.map { item ->
                    item.name.orEmpty() + (if (quantity(item).compareTo(java.math.BigDecimal.ONE) != 0) " × " + quantity(item).stripTrailingZeros().toPlainString() else "") + ": " + rubles(price(item))
                }),
                details = null,
                payReference = if (open) app.fragment.ResourceUtils.withPrefix(dto.id, "R") else null,
            )
        }
        val (open, others) = rows.partition { it.first }
        return app.billing3.InvoicesPage(open.map { it.second }, others.map { it.second })
    }
}
