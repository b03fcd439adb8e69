/*
 * Shared function value for File::isFile, usable as a (File) -> Boolean filter.
 */
package app.persistence

import java.io.File

val IS_FILE: (File) -> Boolean = File::isFile
