/*
 * The e-mail check of the prolongation request (PaymentSettler.settle): the address the user gave
 * for the receipt, trimmed, when it is a whole address (a name, one @, a domain with a dot inside
 * it); null for a missing or unfinished one, so the request waits for it.
 */
package util

fun complete(email: String?): String? {
    val address = email?.trim() ?: return null
    val at = address.indexOf('@')
    val dot = address.lastIndexOf('.')
    return address.takeIf { at > 0 && at == address.lastIndexOf('@') && dot > at + 1 && dot < address.length - 1 }
}
