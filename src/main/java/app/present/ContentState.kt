/*
 * State of a screen that loads one piece of content (the info page): the content (null until
 * loaded), whether loading runs, and the last error.
 */
package app.present

data class ContentState(val content: Any? = null, val loading: Boolean = false, val error: Throwable? = null)
