/*
 * Identifies a photo-route entry by its path and AuthToken language.
 */
package app.dralevel

import common.AuthToken

data class Key(
    val path: String,
    val language: AuthToken
)
