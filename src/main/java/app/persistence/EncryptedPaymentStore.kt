/*
 * Persists payment sessions by turning each one into a Record and upserting it under its tid, off
 * the main thread and one write at a time.
 */
package app.persistence

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import payment.PaymentSession

/** Keeps payment sessions in a [Ledger] held by an [EncryptedRecordStore] under `<namespace>.payment`. */
class EncryptedPaymentStore(context: Context, preferences: SharedPreferences, namespace: String) {
    val store = EncryptedRecordStore(
        context, preferences, "$namespace.payment", "sessions", Ledger.serializer(),
    )
    // Also held by SaveFavoritesAction around a read of the stored sessions.
    @JvmField
    val lock = Any()

    /** The stored session under this tid, or null when none is stored. */
    fun load(tid: String): PaymentSession? = store.readRecord<Ledger>()?.records?.get(tid)?.toDomain()

    suspend fun save(session: PaymentSession) {
        // The monitor orders concurrent upserts running on IO threads, so two saves for the same
        // tid are applied one after the other.
        withContext(Dispatchers.IO) { synchronized(lock) { upsert(session.tid, session.toRecord()) } }
    }

    // Puts the record under its tid beside the others and makes it the current one.
    private fun upsert(tid: String, record: Record) {
        val ledger = store.readRecord<Ledger>()
        store.writeRecord(Ledger(tid, ledger?.records.orEmpty() + (tid to record)))
    }

    // The stored form of a session: the inverse of Record.toDomain.
    private fun PaymentSession.toRecord() = Record(
        tid, attemptID,
        command?.let { Command(it.id, it.option.gateway, it.option.method, it.option.tokenID, it.storeToken, it.previousAttemptID) },
        approvalRequested, checkoutID, shouldResume,
    )
}
