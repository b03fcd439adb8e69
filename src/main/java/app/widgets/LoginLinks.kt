/*
 * What the side menu's sign-in item does when the user is logged out: the More tab's actions, whose
 * login opens the sign-in.
 */
package app.widgets

import app.update.MoreActions

typealias LoginLinks = MoreActions

val MoreActions.onSignIn: () -> Unit get() = { login() }
