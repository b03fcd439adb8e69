/*
 * SoftwareKeyboardControllerCompat's implementation for API 30 and above (private in androidx.core):
 * holds its kind and the view whose keyboard it controls.
 */
package compat

import android.view.View

class ViewCompatImpl(val kind: Int, var view: View?)
