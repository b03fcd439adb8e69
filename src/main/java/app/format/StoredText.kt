package app.format

import app.util.asAscii

/** The text as it is stored with the credentials: checked to be plain ASCII like the tokens. */
fun String.ensureBy(): String = asAscii()
