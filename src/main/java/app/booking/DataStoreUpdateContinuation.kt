/*
 * Runs one of four suspend actions, picked by caseIndex and cast from the untyped p0–p2 slots, so
 * the constructor used must match the case. Case 0 files a support ticket from a copied draft with
 * a new message. Cases 1 and 2 work on an L_2 store: case 1 re-reads it into shared Ref holders,
 * and case 2 runs a transform under a given context and writes the result back if it changed. Any
 * other index adds related items to a cart, falling back to the original cart on ApiException.
 */
package app.booking

import F.F_2
import F.L_2
import androidx.datastore.core.CorruptionException
import F.c_2
import app.cart.Alternative
import app.cart.Cart
import app.api2.ApiException
import app.booking5.BookingViewModel
import app.reader.TicketDraft
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class DataStoreUpdateContinuation(
    private val caseIndex: Int,
    private val owner: Any?,
    private val p0: Any?,
    private val p1: Any?,
    private val p2: Any?
) : suspend () -> Any? {

    /**
     * Selects case 1; invoke always returns Unit, so the caller reads the outcome from the two Ref
     * holders after the call.
     */
    constructor(newData: Ref.ObjectRef<Any?>, store: L_2, version: Ref.IntRef) :
        this(1, null, newData, store, version)

    /**
     * Selects case 2; the transform runs under the given context, and its result is what invoke
     * returns.
     */
    constructor(store: L_2, context: CoroutineContext, transform: suspend (Any?) -> Any?) :
        this(2, null, store, context, transform)

    /**
     * Selects the cart case (any index but 0, 1 and 2): adds the alternative's related items to
     * the cart for the line id; the fifth argument is unused.
     */
    constructor(model: BookingViewModel, cart: Cart, id: UUID, alternative: Alternative, unused: Any?, caseIndex: Int) :
        this(caseIndex, model, cart, id, alternative)

    override suspend fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val repo = (owner as TicketsInteractor).repository
                val d = p0 as TicketDraft
                // copy keeps every other draft field and replaces only the message; p1 must be a
                // String or the cast throws ClassCastException.
                val newDraft = d.copy(message = p1 as String)
                return repo.submitTicket(newDraft, newDraft.message, p2 as List<String>)
            }

            1 -> {
                val newData = p0 as Ref.ObjectRef<Any?>
                val store = p1 as L_2
                val version = p2 as Ref.IntRef
                // Повторное чтение; если данные снова повреждены, записываются newData
                try {
                    newData.element = store.i()
                    version.element = store.g().a()
                } catch (ignored: CorruptionException) {
                    // If i() threw, newData.element still holds the caller's value; if g() threw,
                    // it holds the value just read, and that value is what j receives.
                    version.element = store.j(newData.element, true)
                }
                return Unit
            }

            2 -> {
                val store = p0 as L_2
                val curData = L_2.f(store, true) as c_2
                val newData = withContext(
                    p1 as CoroutineContext,
                    F_2(p2 as suspend (Any?) -> Any?, curData, null) as suspend CoroutineScope.() -> Any?
                )
                val value = curData.b
                // After the transform, the hash of curData.b is computed again and compared with
                // curData.c, with null counting as 0; a mismatch throws before anything is
                // written.
                if ((value?.hashCode() ?: 0) != curData.c) {
                    throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
                }
                // j runs only when the result differs from curData.b by equals; an equal result
                // skips the write but is still returned.
                if (curData.b != newData) {
                    store.j(newData, true)
                }
                return newData
            }

            else -> {
                val cart = p0 as Cart
                // При ошибке запроса остаётся исходная корзина
                return try {
                    // An ApiException thrown by cartPlanner() itself is also caught here; every
                    // other exception propagates.
                    val itemLog = (owner as BookingViewModel).container.cartPlanner()
                    itemLog.swapToAlternative(
                        cart,
                        p1 as UUID,
                        p2 as Alternative
                    )
                } catch (ignored: ApiException) {
                    cart
                }
            }
        }
    }
}
