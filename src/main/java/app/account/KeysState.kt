/*
 * Immutable snapshot of the keys screen: the key list, the loading and adding flags, the errors
 * and the draft text.
 */
package app.account

import app.registration.KeyException

data class KeysState(
    val keys: List<KeyInfo>? = null,
    val loading: Boolean = false,
    val adding: Boolean = false,
    val error: KeyException? = null,
    val addError: KeyException? = null,
    val draft: String = "",
    val added: Boolean = false,
)
