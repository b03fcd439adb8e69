/*
 * Runs one of six suspended booking operations chosen by kind, casting payload to the type that
 * branch expects, so kind and payload must be built together. The cart branches take the current
 * loader or adder from the app component's flows, and the store branches send an action into the
 * network store. sendAttempt posts the attempt, reads one JSON line back, and writes a resolved
 * status into the payment state only while that state still holds the same attempt.
 */
package app.booking5

import app.api.ChatActionFunction
import app.cart.CartItem
import app.cart3.AddResult
import app.cart3.AddSummary
import app.cart3.ValidAdd
import app.payment3.CartPayment
import app.payment3.json
import app.persistence.StateBinder
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlin.jvm.internal.Ref

class NetworkRequest(
    val kind: Int,
    private val container: BookingViewModel,
    private val payload: Any?
) {
    /**
     * A payload of the wrong type throws ClassCastException, and any kind other than 0 to 4,
     * negatives included, falls into the UUID branch.
     */
    suspend fun invokeSuspend(): Any? = when (kind) {
        0 -> {
            container.app.component.paymentState.confirmPendingOrder(payload as String)
        }
        1 -> {
            val loader = (container.app.component.cartLoaderFlow.value)
            val proposal = payload as ValidAdd
            val dates = proposal.dates
            val open = dates.repeats.filter { repeat -> repeat.reasons.isEmpty() }
            // Only repeats with no blocking reasons are offered, and the visitor writes its
            // results into these refs, which are read once cart.update returns.
            val added = Ref.IntRef(); val skipped = Ref.BooleanRef(); val visitor = AddVisitor(
            skipped,
            proposal,
            open,
            added,
            proposal.source,
            loader
        )
        val updated = loader.cart.update(visitor)
            // A skipped add discards the counts; otherwise open repeats not added are the
            // difference, e.g. 5 open and 3 added gives 2, reported with the total from
            // countRepeats.
            if (skipped.element) AddResult.Skipped else AddSummary(
                updated,
                added.element,
                open.size - added.element,
                dates.countRepeats
            )
        }
        2 -> {
            val adder = (container.app.component.cartAdderFlow.value)
            val slot = (payload as Selection).toTimeSlot()
            adder.addToCart(slot, emptyList())
        }
        3 -> {
            val network = container.app.networkState
            val item = payload as CartItem
            val action = ChatActionFunction(21, item)
            network.store.update(action)
        }
        4 -> sendAttempt(payload as Attempt)
        else -> {
            val network = container.app.networkState
            val id = payload as UUID
            val mapper = SelectionMapper(id, 1)
            network.store.update(mapper)
        }
    }

    // Posts the attempt to the local server, then applies a resolved status to the payment state.
    private suspend fun sendAttempt(
        attempt: Attempt
    ): Pair<PaymentStatus, Any?> {
        val quoted = attempt.quotedKopecks
        // Without a quoted price only the selection is sent; with one, the main selection goes
        // first in the CartPayment list, followed by the additional ones.
        val body: String? = if (quoted == null) {
            json.encodeToString(Selection.serializer(), attempt.selection)
        } else {
            val payment = CartPayment(
                listOf(attempt.selection) + attempt.additionalSelections,
                quoted,
                attempt.parkingCodes,
                attempt.equipment
            )
            json.encodeToString(CartPayment.serializer(), payment)
        }
        val connection = (URL(app.cache.ServerSetting.resolve("http://127.0.0.1:8765/api/attempts/" + attempt.id)).openConnection() as HttpURLConnection)
        val status = try {
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            connection.instanceFollowRedirects = false
            connection.setRequestProperty("Accept", "application/json")
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                val bytes = body.toByteArray(Charsets.UTF_8)
                // Fixed-length mode streams without buffering but needs exactly bytes.size bytes
                // written, which the single write provides.
                connection.setFixedLengthStreamingMode(bytes.size)
                connection.outputStream.use { output -> output.write(bytes) }
            }
            if (connection.responseCode != 200) {
                PaymentStatus.UNKNOWN
            } else {
                val reader = BufferedReader(
                    InputStreamReader(
                        connection.inputStream,
                        Charsets.UTF_8
                    ),
                    8192
                )
                // Only the first line of the reply is decoded; an empty body reaches the decoder
                // as an empty string.
                val line = reader.use { input -> input.readLine() ?: "" }
                val reply = json.decodeFromString(BankReply.serializer(), line)
                // A reply for another attempt is treated like a failed request.
                if (reply.id == attempt.id) reply.status else PaymentStatus.UNKNOWN
            }
        } finally {
            // Runs even when writing, reading or decoding throws, so the connection is released
            // before the exception leaves.
            connection.disconnect()
        }
        var snapshot: Any? = null
        // Unresolved statuses never touch the payment state and return a null snapshot.
        if (status.isResolved) {
            val paymentState = container.app.component.paymentState
            val current = payload as Attempt
            // Loading, comparing and editing happen under the paymentState monitor, so code
            // locking the same object cannot interleave between the check and the edit.
            val result = synchronized(paymentState) {
                val state = paymentState.loadSnapshot()
                // A reply that arrives after the state moved to another attempt is dropped and the
                // current state is returned unchanged.
                if (state.attempt?.id == current.id) {
                    val updated = state.applyAttempt(current, status)
                    if (updated != state) {
                        paymentState.editState(StateBinder(status, state, updated, paymentState, 0))
                        return@synchronized updated
                    }
                }
                state
            }
            snapshot = result
        }
        return Pair(status, snapshot)
    }
}
