/*
 * Failure of a booking form's submit or load in the checkout, with its kind.
 */
package app.errors

class ApiException2(val kind: ApiErrorKind, val detail: String? = null) : Exception(detail ?: kind.name)
