/*
 * The short names under which ~35 callers reach the helpers of SupportUtilsKt (the facade a
 * shrinker made of that file). Each forwards to the helper named beside it, with the same
 * arguments in the same order.
 */
package kotlin.jvm.internal

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.AppTokensDTO
import app.billing2.PointsRestriction
import app.booking4.TimeSlot
import app.geo.Catalog
import app.model2.ChatRecipient
import app.model3.JsonElement
import app.navigation.AppRoute
import app.navigation.AppTab
import app.navigation.NavigationState
import app.update.ButtonStyle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executor

object l_2 {
    /** [angleDifference]. */
    @JvmStatic fun b(first: Double, second: Double): Double = angleDifference(first, second)

    /** [shareReceipt]. */
    @JvmStatic fun b0(context: Context, file: File): Boolean = shareReceipt(context, file)

    @JvmStatic fun v(context: Context): File = receiptExportDir(context)

    /** [isExpired]. */
    @JvmStatic fun E(nowMillis: Long, lastMillis: Long?): Boolean = isExpired(nowMillis, lastMillis)

    /** [isWithinDay]. */
    @JvmStatic fun G(startMillis: Long, endMillis: Long): Boolean = isWithinDay(startMillis, endMillis)

    /** [collectDailySlots]. */
    @JvmStatic fun H(slots: List<TimeSlot>, startMillis: Long, endMillis: Long): List<Long> =
        collectDailySlots(ArrayList(slots), startMillis, endMillis)

    /** [countSlotsAfter]. */
    @JvmStatic fun I(slots: List<TimeSlot>, now: Long, visibleCount: Int): Int =
        countSlotsAfter(ArrayList(slots), now, visibleCount)

    /** [addWithTopMargin]. */
    @JvmStatic fun h(layout: LinearLayout, view: View, topDp: Int) = addWithTopMargin(layout, view, topDp)

    /** [awaitTask] with a timeout in seconds. */
    @JvmStatic fun i(task: Task<*>, timeoutSeconds: Long): Any? = awaitTask(task, timeoutSeconds)

    /** [awaitTask] without a timeout. */
    @JvmStatic fun j(task: Task<*>): Any? = awaitTask(task)

    /** [filterAfter]. */
    @JvmStatic fun j0(now: Long, slots: List<TimeSlot>): List<TimeSlot> = filterAfter(now, ArrayList(slots))

    /** [popLastRoute]. */
    @JvmStatic fun k(state: NavigationState): NavigationState = state.popLastRoute()

    /** [detectImageMimeType]. */
    @JvmStatic fun N(bytes: ByteArray): String? = bytes.detectImageMimeType()

    /** [openRoute]. */
    @JvmStatic fun Q(state: NavigationState, route: AppRoute): NavigationState = state.openRoute(route)

    /** [navigateToRoute]. */
    @JvmStatic fun R(state: NavigationState, route: AppRoute): NavigationState = state.navigateToRoute(route)

    /** [copyToClipboard] with a toast text and flags. */
    @JvmStatic fun r(context: Context, label: String, value: String, toastRes: Int, flags: Int) =
        copyToClipboard(context, label, value, toastRes, flags)

    /** [decodeTokens]. */
    @JvmStatic fun s(element: JsonElement): AppTokensDTO = decodeTokens(element)

    /** [pollDelay]. */
    @JvmStatic fun t(elapsedMillis: Long): Long = pollDelay(elapsedMillis)

    /** [reviewCard]. */
    @JvmStatic fun d(context: Context, review: app.model.ReviewCardModel): LinearLayout = reviewCard(context, review)

    /** [actionButton]. */
    @JvmStatic fun c(context: Context, text: String, onClick: () -> Any?): android.widget.Button =
        actionButton(context, text, onClick)

    /** [dpToPx]. */
    @JvmStatic fun w(context: Context, dp: Int): Int = context.dpToPx(dp)

    /** [styledText]. */
    @JvmStatic fun V(size: Float, flags: Int, context: Context, text: String): TextView =
        styledText(size, flags, context, text)

    /** [toChatRecipient]. */
    @JvmStatic fun X(restriction: PointsRestriction, catalog: Catalog?): ChatRecipient = restriction.toChatRecipient(catalog)

    /** [completedTask]. */
    @JvmStatic fun y(result: Any?): Task<Any?> = completedTask(result)

    /** [selectTab]. */
    @JvmStatic fun Y(state: NavigationState, tab: AppTab): NavigationState = state.selectTab(tab)

    /** [setBackgroundWithShadow]. */
    @JvmStatic fun Z(view: View, drawableRes: Int, style: ButtonStyle) = view.setBackgroundWithShadow(drawableRes, style)

    /** Play services Tasks.call: runs [callable] on [executor] and completes the task with its result. */
    @JvmStatic fun m(executor: Executor, callable: Callable<Any?>): Task<Any?> = Tasks.call(executor, callable)

    /** [setLayeredBackground]: [drawable] over a shadow of [shadowColor] in [style]. */
    @JvmStatic fun a0(view: View, drawable: android.graphics.drawable.Drawable, style: ButtonStyle, shadowColor: Int) =
        view.setLayeredBackground(drawable, style, shadowColor)
}
