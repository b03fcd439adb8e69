/* Which document an info page shows: its type and the language it is fetched in. */
package app.document2

import common.AuthToken
import common.DocumentType

data class DocumentTarget(
    val type: DocumentType,
    val language: AuthToken,
)
