/*
 * Failure of a booking form's submit or load in the checkout, with its kind.
 */
package app.errors

class ApiException2(val kind: ApiErrorKind) : Exception(kind.name)
