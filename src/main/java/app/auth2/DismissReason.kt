/*
 * How the user closed the settings prompt: following it or dismissing it.
 */
package app.auth2

enum class DismissReason {
    FOLLOW,
    DISMISS,
}
