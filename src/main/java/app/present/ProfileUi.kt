/*
 * What the keys screens show: active and expired keys, whether the profile is verified, and the
 * load state.
 */
package app.present

import app.ui.LoadState

data class ProfileUi(val keys: List<KeyRow>, val expired: List<ExpiredKeyRow>, val verified: Boolean, val loadState: LoadState)
