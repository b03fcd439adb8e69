/*
 * Failure to keep a step's state on the device, with its kind (DefaultValueProvider kind 1, the
 * only caller).
 */
package app.errors

class StorageFailure(val kind: FailureKind) : Exception(kind.name)

/** Kind of a StorageFailure. */
enum class FailureKind {
    STORAGE,
}
