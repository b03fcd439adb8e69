/*
 * Hand-on: the R8 facade of app.coroutine.AppUtils, under the name and the short member names its
 * callers use; each member hands on to the AppUtils helper of the same role.
 */
package A1

import android.view.View
import app.coroutine.AppUtils
import app.fragment.HostActivity
import app.navigation.AppScreen
import kotlinx.coroutines.channels.BufferOverflow

object h_2 {
    @JvmStatic fun <E> e(capacity: Int, onBufferOverflow: BufferOverflow, mask: Int) =
        AppUtils.createChannel<E>(capacity, onBufferOverflow, mask)
    @JvmStatic fun z(view: View) = AppUtils.getAppComponent(view)
    @JvmStatic fun F(activity: HostActivity) = with(AppUtils) { activity.hideKeyboard() }
    @JvmStatic fun I(screen: AppScreen) = with(AppUtils) { screen.isWalletType() }
    @JvmStatic fun K(screen: AppScreen) = with(AppUtils) { screen.getLegalDocumentType() }
}
