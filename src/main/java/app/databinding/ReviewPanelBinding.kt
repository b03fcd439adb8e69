/*
 * The views of the review panel: title, progress, the form with its text input, counter and star
 * buttons, the submit button, an error line and the sign-in, retry and passport buttons.
 */
package app.databinding

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class ReviewPanelBinding(
    @JvmField val root: LinearLayout,
    @JvmField val title: TextView,
    @JvmField val progress: ProgressBar,
    @JvmField val form: LinearLayout,
    @JvmField val stars: LinearLayout,
    @JvmField val input: EditText,
    @JvmField val counter: TextView,
    @JvmField val submitButton: Button,
    @JvmField val error: TextView,
    @JvmField val signInButton: Button,
    @JvmField val retryButton: Button,
    @JvmField val passportButton: Button,
)
