/*
 * Stages removal of session, booking and cart keys on an editor supplied by the caller; nothing is
 * written until the caller commits or applies it.
 */
package app.persistence

import android.content.SharedPreferences

class BookingStateAction(private val store: PaymentStateStore) {
  fun updatePersisted(edit: SharedPreferences.Editor) {
    edit.remove("signed_in")
    edit.remove("sign_in_policy_accepted")
    edit.remove("attempt")
    edit.remove("terminal_status")
    edit.remove("booking")
    edit.remove("bookings")
    edit.remove("cart")
    edit.remove("pending_server_order")
    store.removePrefixedKeys(edit)
  }
}
