/*
 * Kind of an ApiException2. STORAGE is a failure to keep the form on the device,
 * REFUSED the server's refusal (its message kept as the exception's detail).
 */
package app.errors

enum class ApiErrorKind {
    STORAGE,
    REFUSED,
}
