/*
 * The main activity's content frame: the screens sit in it, and the invoice sheet is shown over
 * it (InvoiceSheetController hides it from accessibility while the sheet is up). A plain
 * FrameLayout that layouts can name.
 */
package place.psycho.prototype.frameworks.ui.app

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MainContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
