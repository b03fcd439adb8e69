/*
 * The wallet outcome of a top-up whose amount the server refused: nothing of the overview
 * changes, only the loading and working flags are cleared (SignInEffectHandler).
 */
package app.auth2

data object AmountFailed : FormState
