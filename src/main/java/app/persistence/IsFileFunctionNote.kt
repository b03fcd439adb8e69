package app.persistence

import java.io.File

/** Walk filter that keeps regular files only. */
internal val IsFileFunction = { file: File -> file.isFile }
