/*
 * What the side menu's sign-in item does when the user is logged out.
 */
package app.widgets

import android.view.View

class LoginLinks(val onSignIn: View.OnClickListener)
