/*
 * The shared error block of the account screens: a container with the message, a retry button and
 * a sign-in button. bindErrorState fills it from a LoadState.
 */
package app.bindings

import android.view.View
import android.widget.Button
import android.widget.TextView

class ErrorBinding(val root: View, val message: TextView, val retryButton: Button, val signInButton: Button)
