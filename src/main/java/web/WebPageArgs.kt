/* What a document screen is opened with: the legal document it shows. */
package web

import common.DocumentType

internal data class WebPageArgs(val document: DocumentType)
