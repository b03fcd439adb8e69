/*
 * Decides whether a file name is acceptable by rejecting it at the first failed check. The checks
 * run in order: length, dot position, extension, then forbidden characters.
 */
package app.support

/** Проверка допустимости имени файла. */
public abstract class FileNameValidator {
    public companion object {
        @JvmStatic
        public fun isAllowedFileName(name: String): Boolean {
            return when {
                name.length > 180 -> {
                    false
                }
                // indexOf finds the first dot, so ".pdf" (0) and "report" (-1) fail, while
                // "a.b.pdf" passes this check.
                name.indexOf('.') <= 0 -> {
                    // Точка должна быть, но не в начале имени.
                    false
                }
                // Only the text after the last dot is checked, ignoring case: "a.PDF" passes, and
                // "a.pdf.exe" fails.
                name.substringAfterLast('.').lowercase() !in allowedExtensions -> {
                    false
                }
                name.any { it == '/' || it == '\\' || it.isISOControl() } -> {
                    false
                }
                else -> {
                    true
                }
            }
        }

        @JvmField
        public val allowedExtensions: Set<String> = setOf(
            "aac", "bmp", "csv", "doc", "docx", "flac", "gif", "heic", "heif", "jpeg",
            "jpg", "m4a", "md", "mov", "mp3", "mp4", "odt", "oga", "ogg", "opus",
            "pdf", "png", "rtf", "tif", "tiff", "txt", "wav", "webp", "xls", "xlsx",
        )
    }
}
