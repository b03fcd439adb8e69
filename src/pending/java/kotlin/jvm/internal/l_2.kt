/*
 * Hand-on: the R8 facade of SupportUtilsKt, under the name and the short member names its callers
 * use; each member hands on to the SupportUtilsKt function of the same role.
 */
package kotlin.jvm.internal

import K1.Producer
import P2.Catalog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import app.billing2.PointsRestriction
import app.booking4.TimeSlot
import app.model.ReviewCardModel
import app.model3.JsonElement
import app.navigation.AppRoute
import app.navigation.AppTab
import app.navigation.NavigationState
import app.update.ButtonStyle
import com.google.android.gms.tasks.Task
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executor

object l_2 {
    @JvmStatic fun b(first: Double, second: Double) = angleDifference(first, second)
    @JvmStatic fun c(context: Context, text: String, onClick: Producer) = actionButton(context, text, onClick)
    @JvmStatic fun d(context: Context, review: ReviewCardModel) = reviewCard(context, review)
    @JvmStatic fun h(layout: LinearLayout, view: View, topDp: Int) = addWithTopMargin(layout, view, topDp)
    @JvmStatic fun i(task: Task<*>, timeoutSeconds: Long) = awaitTask(task, timeoutSeconds)
    @JvmStatic fun j(task: Task<*>) = awaitTask(task)
    @JvmStatic fun k(navigation: NavigationState) = navigation.popLastRoute()
    @JvmStatic fun m(executor: Executor, callable: Callable<*>) = callTask(executor, callable)
    @JvmStatic fun r(context: Context, label: String, value: String, toastRes: Int, flags: Int) =
        copyToClipboard(context, label, value, toastRes, flags)
    @JvmStatic fun s(element: JsonElement) = decodeTokens(element)
    @JvmStatic fun t(elapsedMillis: Long) = pollDelay(elapsedMillis)
    @JvmStatic fun v(context: Context) = receiptExportDir(context)
    @JvmStatic fun w(context: Context, value: Int) = dp(context, value)
    @JvmStatic fun y(result: Any?) = completedTask(result)
    @JvmStatic fun E(nowMillis: Long, lastMillis: Long?) = isExpired(nowMillis, lastMillis)
    @JvmStatic fun G(startMillis: Long, endMillis: Long) = isWithinDay(startMillis, endMillis)
    @JvmStatic fun H(slots: List<TimeSlot>, startMillis: Long, endMillis: Long) =
        collectDailySlots(ArrayList(slots), startMillis, endMillis)
    @JvmStatic fun I(slots: List<TimeSlot>, now: Long, visibleCount: Int) = countSlotsAfter(ArrayList(slots), now, visibleCount)
    @JvmStatic fun N(bytes: ByteArray) = bytes.detectImageMimeType()
    @JvmStatic fun Q(navigation: NavigationState, route: AppRoute) = navigation.openRoute(route)
    @JvmStatic fun R(navigation: NavigationState, route: AppRoute) = navigation.navigateToRoute(route)
    @JvmStatic fun V(size: Float, flags: Int, context: Context, text: String) = styledText(size, flags, context, text)
    @JvmStatic fun X(restriction: PointsRestriction, catalog: Catalog?) = restriction.toChatRecipient(catalog)
    @JvmStatic fun Y(navigation: NavigationState, tab: AppTab) = navigation.selectTab(tab)
    @JvmStatic fun Z(view: View, drawableRes: Int, style: ButtonStyle) = view.setBackgroundWithShadow(drawableRes, style)
    @JvmStatic fun a0(view: View, drawable: Drawable, style: ButtonStyle, color: Int) =
        view.setLayeredBackground(drawable, style, color)
    @JvmStatic fun b0(context: Context, file: File) = shareReceipt(context, file)
    @JvmStatic fun j0(now: Long, slots: List<TimeSlot>) = filterAfter(now, ArrayList(slots))
}
