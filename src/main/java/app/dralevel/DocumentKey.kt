/*
 * Equality and hashing come from both fields; toString prints it as Key with document and
 * language.
 */
package app.dralevel

import common.AuthToken
import common.DocumentType

/** Identifies a cached document copy by document and language. */
data class DocumentKey(val document: DocumentType, val language: AuthToken) {
        override fun toString(): String = "Key(document=$document, language=$language)"
}
