/*
 * Bundles many small callbacks into one Function1, where kind picks the branch and each branch
 * casts the captured receiver and the argument p to the types it needs. Each kind must therefore
 * be paired with matching receiver and argument types, or the cast throws ClassCastException.
 * Several branches return an updated copy of immutable state (RepeatBookingState, SupportChatHistory,
 * Cart). Others are predicates, text formatters or UI side effects that return Unit.
 */
package app.api

import android.content.Context
import android.net.Uri
import android.view.View
import analytics.ActionType
import analytics.Screen
import app.geo.Room
import app.bookingui.HeldSlot as RoomSlot
import app.booking4.RepeatRule
import app.booking5.RepeatBookingState
import app.booking7.Added
import app.booking7.BookingSession
import app.booking7.Invalid
import app.calendar2.DayCalendarFragment
import app.cart.Cart
import app.cart.CartItem
import app.chart.SuggestedFeature
import app.support.Message2
import app.support.SupportChatHistory
import app.helpers.AnalyticsTracker
import app.i18n.Language
import app.messages.ChatCallback
import app.payment.ui.PaymentSheetRenderer
import app.databinding.DialogChatPdfViewerBinding
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import kotlinx.serialization.descriptors.SerialDescriptor
import place.psycho.prototype.MainActivity
import place.psycho.prototype.R
import story.StoryTemplate

class ChatActionFunction(val kind: Int, val receiver: Any?) : Function1<Any?, Any?> {
  override fun invoke(p: Any?): Any? = when (kind) {
    0 -> { /* 按本地 ID 打开聊天附件 */
      // Only a name that matches FILE_NAME_PATTERN is resolved under cacheDir; any other name
      // throws IOException before a File is built.
      val name = p as String
      (receiver as SupportChatRepository).let { repository ->
        if (SupportChatRepository.FILE_NAME_PATTERN.matches(name)) File(repository.cacheDir, name).inputStream()
        else throw IOException("Invalid chat attachment handle")
      }
    }
    1 -> { /* 空白文本时使用默认字符串 */
      // A string of only whitespace counts as blank, so "  " yields the resource text while "x" is
      // returned unchanged.
      if ((p as String).isBlank()) (receiver as AnalyticsTracker).resString(R.string.chat_effect_unknown) else p
    }
    2 -> {
      // True only when the feature's id is not yet a key in the map.
      !(receiver as Map<*, *>).containsKey((p as SuggestedFeature).feature)
    }
    3 -> { /* 更新故事的占位符 */
      // Group 1 of the match holds the placeholder key, and trimming lets spaces around the key
      // still select a case.
      val keyName: String = (p as MatchResult).groupValues[1].trim()
      val user = receiver as StoryTemplate
      // Unknown keys and null user fields both become an empty string.
      when (keyName) {
        "user.firstName" -> user.firstName ?: ""
        "user.patronymic" -> user.patronymic ?: ""
        "user.lastName" -> user.lastName ?: ""
        "user.authorized" -> user.isAuthorized.toString()
        else -> ""
      }.let {
        // The ampersand is escaped first so later entities are not escaped twice, e.g. < becomes
        // &lt; rather than &amp;lt;.
        it.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")
      }
    }
    4 -> {
      (receiver as MainActivity).openExternalUrl((p as Uri).toString())
      Unit
    }
    5 -> { /* 更新重复 */
      (p as RepeatBookingState).copy(rule = receiver as RepeatRule)
    }
    // The view model's emit hands kind 6 the edited repeat rule (BookingViewModel.editRepeatRule).
    6 -> {
      (p as RepeatBookingState).copy(rule = receiver as RepeatRule)
    }
    // Branches 5 to 9 each replace one field of the repeat state with the receiver and keep the
    // rest.
    7 -> {
      (p as RepeatBookingState).copy(loaded = receiver as BookingSession)
    }
    8 -> {
      (p as RepeatBookingState).copy(added = receiver as Added)
    }
    9 -> {
      (p as RepeatBookingState).copy(problem = (receiver as Invalid).problem)
    }
    10 -> { /* 出错时执行回调，忽略异常 */
      (receiver as Function0<*>).invoke()
      Unit
    }
    11 -> {
      (receiver as ChatCallback).invoke()
      Unit
    }
    12 -> {
      // rank indexes both the names and the descriptors, so it must be below the element count;
      // the result reads "name: serialName".
      val rank = p as Int
      (receiver as SerialDescriptor).let { it.getElementName(rank) + ": " + it.getElementDescriptor(rank).serialName }
    }
    13 -> {
      (receiver as PaymentSheetRenderer).onAction(p as ActionType, Screen.PAYMENT)
      Unit
    }
    14 -> {
      Unit
    }
    15 -> {
      // Same "name: serialName" format as kind 12, read through the generated descriptor's
      // accessors.
      val rank = p as Int
      (receiver as SerialDescriptor).let { it.getElementName(rank) + ": " + it.getElementDescriptor(rank).serialName }
    }
    // The message is appended at the end of the list in a new state.
    16 -> {
      (p as SupportChatHistory).let { it.copy(messages = it.messages + (receiver as Message2)) }
    }
    17 -> { /* 下一个日期，不晚于当前时返回 null */
      val time = p as Long
      (receiver as DayCalendarFragment).calendar.advance(1, time).let { if (it > time) it else null }
    }
    18 -> {
      (receiver as DialogChatPdfViewerBinding).chatPdfOpenExternally.visibility = View.VISIBLE
      Unit
    }
    19 -> { /* 按语言读取原始资源文本 */
      // All languages other than English share the second resource; use closes the stream after
      // the whole UTF-8 text is read.
      val resId = if ((p as Language) == Language.ENGLISH) 2131623936 else 2131623937
      (receiver as Context).resources.openRawResource(resId).bufferedReader(Charsets.UTF_8).use(BufferedReader::readText)
    }
    20 -> {
      // True for a held slot in another room than the receiver (a room is known by its id).
      val room = receiver as Room?
      (p as RoomSlot).roomId != room?.id
    }
    21 -> {
      // Toggles by uuid only when the cart already holds the item; otherwise the same cart is
      // returned.
      val item = receiver as CartItem
      (p as Cart).let { if (item in it.items) it.removeItem(item.id) else it }
    }
    else -> {
      // When p is the receiver collection itself, a fixed label is used, so its toString is not
      // called on itself.
      if (p === (receiver as AbstractCollection<*>)) "(this Collection)" else p.toString()
    }
  }
}
