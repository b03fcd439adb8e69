/*
 * Kind of an ApiException2. STORAGE is a failure to keep the form on the device.
 */
package app.errors

enum class ApiErrorKind {
    STORAGE,
}
