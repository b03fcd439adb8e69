/*
 * Kind of a ProlongationException. UNCERTAIN means the prolongation may have gone through;
 * STORAGE is a failure to keep its state on the device.
 */
package app.prolongation

enum class Phase {
    SIGNED_OUT,
    REFUSED,
    OFFLINE,
    SERVICE,
    UNCERTAIN,
    STORAGE,
}
