/*
 * The short names under which callers reach helpers of app.coroutine.AppUtils (the facade a
 * shrinker made of them). Each forwards to the helper named beside it, with the same arguments.
 */
package A1

import android.view.View
import app.booking5.AppTypefaces
import app.coroutine.AppUtils
import androidx.activity.ComponentActivity
import app.navigation.AppScreen
import common.DocumentType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

object h_2 {
    /** [AppUtils.createChannel]. */
    @JvmStatic fun <E> e(capacity: Int, onBufferOverflow: BufferOverflow, mask: Int): Channel<E> =
        AppUtils.createChannel(capacity, onBufferOverflow, mask)

    /** [AppUtils.hideKeyboard]. */
    @JvmStatic fun F(activity: ComponentActivity) = with(AppUtils) { activity.hideKeyboard() }

    /** [AppUtils.isWalletType]. */
    @JvmStatic fun I(screen: AppScreen): Boolean = with(AppUtils) { screen.isWalletType() }

    /** [AppUtils.getLegalDocumentType]. */
    @JvmStatic fun K(screen: AppScreen): DocumentType? = with(AppUtils) { screen.getLegalDocumentType() }

    /** [AppUtils.roundToInt]. */
    @JvmStatic fun S(value: Float): Int = AppUtils.roundToInt(value)

    /** [AppUtils.getAppComponent]. */
    @JvmStatic fun z(view: View): AppTypefaces = AppUtils.getAppComponent(view)
}
