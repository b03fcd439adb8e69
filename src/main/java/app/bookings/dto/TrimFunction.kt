/*
 * Callable that strips leading and trailing whitespace, shared through the TRIM instance.
 */
package app.bookings.dto

class TrimFunction : (String) -> String {
  companion object  {
    val TRIM: TrimFunction = TrimFunction()
  }
  override fun invoke(text: String): String {
    return text.trim()
  }
}
