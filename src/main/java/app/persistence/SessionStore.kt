/*
 * Wraps one EncryptedRecordStore, chosen by which constructor is called: credentials in
 * caller-supplied preferences, or the widget's next booking or the active visit, each in its own
 * per-namespace preference file. setCredential writes or clears the credential record in the
 * wrapped store.
 */
package app.persistence

import android.content.Context
import android.content.SharedPreferences
import app.auth.StoredCredentials

class SessionStore private constructor(val store: EncryptedRecordStore) {

    /**
     * Credentials are kept under the name "$namespace.session" and key "credential_envelope",
     * encoded with the StoredCredentials serializer.
     */
    constructor(context: Context, preferences: SharedPreferences, namespace: String) : this(
        EncryptedRecordStore(
            context,
            preferences,
            "$namespace.session",
            "credential_envelope",
            StoredCredentials.serializer()
        )
    )

    // Kind 1 keeps the widget's next booking, any other kind the active visit.
    constructor(context: Context, namespace: String, kind: Int) : this(
        if (kind == 1) {
            // Mode 0 is Context.MODE_PRIVATE; the file name includes the namespace, so each
            // namespace keeps a separate widget file.
            val sharedPreferences = context.getSharedPreferences("widget.$namespace", 0)
            EncryptedRecordStore(
                context,
                sharedPreferences,
                "$namespace.widget",
                "next-booking",
                WidgetSnapshotFactory.serializer()
            )
        } else {
            // Any kind other than 1, including 0 and negative values, selects the active-visit
            // file and the active-visit (RoomsSnapshot) serializer.
            val sharedPreferences = context.getSharedPreferences("active-visit.$namespace", 0)
            EncryptedRecordStore(
                context,
                sharedPreferences,
                "$namespace.active-visit",
                "active-visit",
                ActiveVisitSnapshot.Companion.serializer()
            )
        }
    )

    /** The widget's next-booking snapshot (kind 1) as stored now: value reads the record afresh. */
    val snapshots = StoredSnapshot(store)

    class StoredSnapshot(private val store: EncryptedRecordStore) {
        val value: OccupancySnapshot? get() = store.readRecord()
    }

    fun setCredential(value: StoredCredentials?) {
        if (value == null) {
            // A null value clears the stored record instead of writing an empty one.
            store.clearRecord(false)
        } else {
            store.writeRecord(value)
        }
    }
}
