/*
 * What a screen's shared error block shows: whether loading runs, the message (null: none), and
 * whether the block offers sign-in or retry. bindErrorState draws it.
 */
package app.ui

data class LoadState(
    val loading: Boolean,
    val message: String?,
    val signIn: Boolean,
    val retry: Boolean,
)
