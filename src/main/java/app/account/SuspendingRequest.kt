/*
 * Runs one of several suspend operations chosen by an integer variant, casting the untyped
 * arguments to whatever that branch expects. The branches request a phone code, authorize and
 * start a session, fetch a page of fiscal receipts, request account deletion, build a profile
 * overview, remove a saved card, and load a receipt's text. Variants 1 and 5 each wrap another
 * SuspendingRequest (variant 7 and variant 2) and pass it to a repository's execute. Each branch
 * reads its values from different argument slots, and a value of the wrong type fails with
 * ClassCastException.
 */
package app.account

import app.api.ApiService
import app.api2.ApiRequest
import app.api2.FormatException
import app.model3.JsonCodec
import app.auth.AuthRepository
import app.auth.AuthorizeBody
import app.auth2.Checked
import app.auth2.OverviewRepository
import app.auth2.OverviewState
import app.auth2.PhoneVerifier
import app.auth2.Requested
import app.auth2.SessionLoader
import app.fiscal.BillingRequestKey
import app.fiscal.ReceiptRow
import app.fiscal.ReceiptType
import app.geo.Catalog
import app.telemetry.ItemListAdapter
import app.billing.ReceiptText
import app.model2.AccountDeletionStatus
import app.model2.SavedCardID
import app.paging.ApiPage
import app.registration.ProblemErrorType
import app.registration.ProblemException
import app.registration.RegistrationException
import app.serialization.FiscalDTO
import app.sorting.SortComparator
import app.bookings.dto.ResponseMapper
import app.buffer.ProfileCallback
import common.Money
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import receipts.ReceiptsPage
import java.math.RoundingMode
import java.net.URLEncoder

/**
 * Suspend blocks selected by [variant]; [arg1], [arg2] and [arg3] carry the values each block works on.
 */
class SuspendingRequest(
    private val variant: Int,
    private val arg1: Any? = null,
    private val arg2: Any? = null,
    private val arg3: Any? = null
) : suspend () -> Any? {

    /** The form its callers build it in: the slots first, then the completion (unused), then the variant. */
    constructor(arg1: Any?, arg2: Any?, arg3: Any?, completion: Any?, variant: Int) : this(variant, arg1, arg2, arg3)


    /**
     * Any variant above 7 or below 0 reaches the else branch, which reads a BillingRequestKey from
     * arg2 and an ApiService from arg3.
     */
    override suspend fun invoke(): Any? {
        return when (variant) {
            0 -> {
                val vm    = arg1 as AuthViewModel
                // verifySmsCode is awaited first, so callPolicy runs only if it returns without
                // throwing.
                vm.interactor.verifySmsCode(arg2 as String, arg3 as String)
                vm.callPolicy()
                Unit
            }
            1 -> {
                val overview = (arg1 as WalletViewModel).interactor
                // arg1 is the wallet; slots are reordered for variant 7: its repository goes in
                // arg1, the catalog from arg3 goes in arg2, and the card from arg2 goes in arg3.
                // fetchOverview turns the expected failures into an OverviewFailed value.
                @Suppress("UNCHECKED_CAST")
                overview.fetchOverview(SuspendingRequest(7, overview, arg3 as Catalog, arg2 as SavedCardID) as suspend () -> OverviewState)
            }
            2 -> {
                val repo  = arg1 as AuthRepository
                val phone = arg2 as String
                val otp   = arg3 as ApiPage
                // Authorize is sent only for a phone other than the last one recorded. lastPhone
                // is set after callApi returns, so a failed authorize leaves it unchanged and the
                // next attempt sends authorize again.
                if (repo.lastPhone != phone) {
                    val body = AuthorizeBody(phone, otp.value as String)
                    repo.callApi("/api/authorize", JsonCodec.json.encodeToString(AuthorizeBody.serializer(), body))
                    repo.lastPhone = phone
                }
                // A null token response throws FormatException, and requestSession is never
                // reached.
                val tokens = kotlin.jvm.internal.l_2.s(repo.callApi("/api/app/auth/token", "{}") ?: throw FormatException())
                repo.requestSession(tokens, phone)
            }
            3 -> {
                val api   = arg3 as ApiService
                // A null arg2 leaves out the before parameter, so the newest page is fetched.
                // Otherwise the timestamp is formatted and URL-encoded.
                val since = (arg2 as Long?)?.let { "&before=" + URLEncoder.encode(ResponseMapper.formatUtcTimestamp(it), "UTF-8") } ?: ""
                val root  = ProfileCallback.parseResponse(api.fetchRaw("/api/user/fiscals?limit=50$since"))
                // A missing or JSON-null data field gives an empty list, which produces an empty
                // page with a null cursor.
                val data  = root["data"]?.takeIf { it !is JsonNull }?.let {
                    JsonCodec.json.decodeFromJsonElement(ListSerializer(FiscalDTO.serializer()), it)
                } ?: emptyList()
                val items = data.mapNotNull { dto ->
                    val uuid     = dto.uuid ?: return@mapNotNull null
                    val id       = uuid.takeIf { !it.isBlank() } ?: return@mapNotNull null
                    val type     = when {
                        dto.checkType == "RETURN"          -> ReceiptType.RETURN
                        dto.checkType == "SALE_CORRECTION" -> ReceiptType.SALE_CORRECTION
                        else                               -> ReceiptType.SALE
                    }
                    val full     = dto.paymentMethod == "full_payment"
                    val sum      = dto.sum?.content?.toBigDecimalOrNull()
                    // The sum is shifted two places and rounded half-up, so "12.345" becomes
                    // 1234.5 and then 1235. A missing or unparsable sum gives Money.ZERO. A value
                    // beyond the Long range makes longValueExact throw ArithmeticException.
                    val money    = sum?.movePointRight(2)?.let { Money(it.setScale(0, RoundingMode.HALF_UP).longValueExact()) } ?: Money.ZERO
                    // A blank mark or the literal "0" is stored as null.
                    val mark     = dto.fnDocMark?.content?.takeIf { !it.isBlank() && it != "0" }
                    ReceiptRow(BillingRequestKey(id), type, full, money, mark, ItemListAdapter.parseDate(dto.fiscalDate ?: dto.date))
                }.sortedWith(SortComparator(24))
                // A full page means more may follow: continue just past the last entry's date.
                val cursor = if (data.size == 50) data.mapNotNull { ItemListAdapter.parseDate(it.date) }.lastOrNull()?.plus(1) else null
                ReceiptsPage(items, cursor)
            }
            4 -> {
                val loader  = arg3 as SessionLoader
                val current = loader.api.getAccount()
                // An existing account whose status is not CANCELED is returned as Requested, and
                // no new request is sent.
                if (current != null && current.status != AccountDeletionStatus.CANCELED) return Requested(current)
                val check = loader.checkDeletion()
                // When the deletion check disallows it, Checked is returned with false and no
                // request is sent.
                if (!check.canDelete()) return Checked(check, current, false, null)
                try {
                    Requested(loader.api.requestDeletion("\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430. \u041f\u0440\u043e\u0448\u0443 \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u043c\u043e\u0439 \u0430\u043a\u043a\u0430\u0443\u043d\u0442: \u043e\u0442\u043a\u0430\u0437\u044b\u0432\u0430\u044e\u0441\u044c \u043e\u0442 \u0434\u043e\u0433\u043e\u0432\u043e\u0440\u0430 \u0430\u0440\u0435\u043d\u0434\u044b \u0438 \u043e\u0442\u0437\u044b\u0432\u0430\u044e \u0441\u043e\u0433\u043b\u0430\u0441\u0438\u0435 \u043d\u0430 \u043e\u0431\u0440\u0430\u0431\u043e\u0442\u043a\u0443 \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u043b\u044c\u043d\u044b\u0445 \u0434\u0430\u043d\u043d\u044b\u0445. \u0417\u0430\u044f\u0432\u043a\u0430 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0430 \u0438\u0437 Android-\u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f."))
                } catch (e: RegistrationException) {
                    // Branching is on the ordinal of the error type. Ordinals 1 and 2 look the
                    // account up again, ordinal 5 re-runs the check and returns it with the error
                    // details, and all others are rethrown.
                    when (e.type.ordinal) {
                        1, 2 -> {
                            // The request may have gone through anyway: accept a new, active one.
                            val fresh = loader.api.getAccount()
                                ?.takeIf { current == null || it.id != current.id }
                                ?.takeIf { it.status != AccountDeletionStatus.CANCELED }
                                ?: throw e
                            // A new account is accepted only if its id differs from the
                            // pre-request one and it is not CANCELED; otherwise the original
                            // exception is rethrown.
                            Requested(fresh)
                        }
                        5 -> Checked(loader.checkDeletion(), current, true, e.details)
                        else -> throw e
                    }
                }
            }
            5 -> {
                val repo  = (arg1 as PhoneVerifier).auth
                // Delegates to variant 2, taking the repository from the verifier's auth field and
                // passing phone and page through unchanged.
                repo.callSafely(SuspendingRequest(2, repo, arg2 as String, arg3 as ApiPage))
            }
            6 -> {
                val repo    = arg2 as OverviewRepository
                val profile = repo.api.getProfile()
                // The overview is built with false, whereas variant 7 always passes true.
                repo.buildOverview(profile, arg3 as Catalog, false)
            }
            7 -> {
                val repo    = arg1 as OverviewRepository
                val catalog = arg2 as Catalog
                val card    = arg3 as SavedCardID
                val profile = repo.api.getProfile()
                // If the card is already absent, no removal request is sent and the overview is
                // built from the current profile.
                if (profile.wallet.cards.none { it.id == card }) return repo.buildOverview(profile, catalog, true)
                try {
                    val body = buildJsonObject { put("tokenId", card.value) }.toString()
                    repo.service.execute(ApiRequest("/api/user/remove-payment-token", body))
                } catch (e: ProblemException) {
                    // An OFFLINE error is swallowed, and the profile re-read below decides whether
                    // removal succeeded.
                    if (e.type != ProblemErrorType.OFFLINE) throw e
                }
                val updated = repo.api.getProfile()
                // A card still present after the request is reported as a SERVICE
                // ProblemException.
                if (updated.wallet.cards.any { it.id == card }) throw ProblemException(ProblemErrorType.SERVICE, null, null)
                repo.buildOverview(updated, catalog, true)
            }
            else -> {
                val key  = arg2 as BillingRequestKey
                val api  = arg3 as ApiService
                // The receipt's text as the server renders it, read like the receipt list (variant 3).
                val text = api.fetchRaw("/api/user/fiscals/" + URLEncoder.encode(key.uuid, "UTF-8")).body
                ReceiptText(key, text)
            }
        }
    }

}
