/*
 * Pairs a secret key with an optional wrapped string form.
 */
package app.persistence

import javax.crypto.SecretKey

data class DataKey(val key: SecretKey, val wrapped: String? = null)
