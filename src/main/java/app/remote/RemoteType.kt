/*
 * Kind of a failed remote call, as SessionLoader.checkSession maps it to a FailureKind (INVALID:
 * a reply the app can't use).
 */
package app.remote

enum class RemoteType {
    SIGNED_OUT,
    SERVICE,
    OFFLINE,
    INVALID,
}
