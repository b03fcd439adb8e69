/*
 * Turns page state and view-model state into view updates, preference edits and JSON request
 * fields for many screens, all through one callable class. Each instance stores a kind code and up
 * to three untyped slots, and invoke routes the argument to the branch or private method for that
 * kind. Most branches take a PageState and read the current state of a view model reached through
 * the MainFragment in a slot. They derive display values, compare them with the last values cached
 * on the target screen or panel, and touch views only where something changed. The other branches
 * edit stored preferences, write JSON fields or apply a time-slot pick.
 */
package app.booking5

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.chat.bindFileThumbnails
import app.model2.Profile
import app.model2.ProfileForm
import app.account.RequestStatus
import app.account.TopUpPresets
import app.accessibility.AccessibilityCommand
import app.accountui.AmountClick
import app.accountui.DeletionScreen
import app.accountui.DialogCallbacks
import app.accountui.KeyAction
import app.accountui.KeyShareClick
import app.accountui.TopUpScreen
import app.analytics.EventCategory
import app.analytics.EventSource
import app.api.ErrorKind
import app.registration.ProfileChanges
import app.bindings.ErrorBinding
import app.bindings.KeyItemBinding
import app.bindings.OrderBinding
import app.bindings.OrderScreen
import app.bindings.PickerBinding
import app.bindings.ScreenHolder
import app.bindings.SectionBinding
import app.bindings.Slots
import app.bindings.TextRowBinding
import app.bindings.TicketFormBinding
import app.bindings.WalletBinding
import app.booking4.Door
import app.catalog.CategoryNames
import app.geo.MetroStation
import app.geo.Place
import app.geo.ServiceClass
import app.clicks.RowClick
import app.common.bindErrorState
import app.common.formatMoney
import app.common.getOrDefault
import app.composer.ComposerView
import app.config.CardClickHandler
import app.content.InfoContent
import app.deletion.DeletionError
import app.deletion.DeletionPending
import app.deletion.DeletionReady
import app.format.TextResources
import app.format.addDivider
import app.format.bindKindHeader
import app.format.formatPhone
import app.forms.PlaceMapList
import app.forms.PlacePicker
import app.forms.TicketForm
import app.keys.ItemHandle
import app.kinds.KindSwitchBinding
import app.kinds.SortRule
import app.kinds.ViewSlots
import app.map.FilterPanel
import app.ui2.MapPanel
import app.mapdata.MapLoaded
import app.mapmodel.PlaceCluster
import app.menus.ShareMenu
import app.panels.ListPanel
import androidx.recyclerview.widget.ListAdapter
import app.picker.SlotPicker
import app.placelist.CategoryGroup
import app.placelist.CategorySection
import app.placelist.KeyComparator
import app.placelist.PlaceEntry
import app.placelist.PlaceOrderKey
import app.places.MapPlace
import app.present.Presenter
import app.presenters.DeletionInfo
import app.presenters.DeletionRequestInfo
import app.presenters.PlaceFormatter
import app.presenters.TicketPresenter
import app.presenters.WalletPresenter
import app.presenters.WalletUi
import app.qr.QrBinding
import app.reader.CardReadError
import app.rows.SectionRow
import app.rows.SlotOptions
import app.rows.SlotRef
import app.screens.ChatScreen
import app.screens.OptionRow
import app.screens.PickerClick
import app.slots.TimeRange
import app.sorting.NameComparator
import app.state.ChatViewModel
import app.state.MessageCache
import app.state.OrderLine
import app.state.OrderViewModel
import app.text.RecentEntries
import app.tickets.TicketKind
import app.ui.LoadState
import app.uimodels.ChatUi
import app.uimodels.MessageItem
import com.google.zxing.WriterException
import tickets.OptionItem
import app.uimodels.OrderUi
import app.uimodels.TicketFormUi
import app.units.dpToPx
import app.style.formatAmount
import app.util.fontsOf
import app.wallet.WalletSection
import place.psycho.prototype.frameworks.ui.account.WalletCardRow
import app.widgets.LoginLinks
import app.widgets.MenuClick
import app.widgets.MenuPanel
import app.widgets.onSignIn
import app.widgets.ProfileHeader
import app.widgets.StatusBinding
import app.widgets.showText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.math.BigDecimal
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import messaging.support.MessagingUtils
import place.psycho.prototype.PrototypeApp

/**
 * One callback type for several page bindings; [kind] selects which binding runs
 * and [first], [second] and [third] hold what that binding needs.
 */
@Suppress("UNCHECKED_CAST")
class PageBinder : (Any?) -> Any? {
    /**
     * Picks the branch invoke runs. The constructors set it to 1, to 18 or to a value the caller
     * passes; 0 to 23 each have their own branch, and any other value runs the filter-toggle
     * branch at the end of invoke.
     */
    val kind: Int
    /**
     * The three slots hold different types for each kind, and every branch casts them back. An
     * instance built with the wrong objects for its kind fails with a ClassCastException only when
     * invoked.
     */
    val second: Any?
    val first: Any?
    val third: Any?

    constructor(fragment: MainFragment, mapPanel: MapPanel, markers: ListPanel) {
        // The map-cluster constructor always selects kind 1. The fragment goes in second, the map
        // panel in first and the marker list panel in third, which is where the kind-1 branch
        // reads them.
        kind = 1
        second = fragment
        first = mapPanel
        third = markers
    }

    /**
     * Kind 7: builds a ChatUi from the chat view model (third) and the message cache (second),
     * then applies it to the ChatScreen (first). Scroll position, attachment rows and error
     * dialogs are kept in step with the previous ChatUi stored on the screen.
     */
    private fun bindChat(arg: Any?): Any? {
        val page = arg as PageState
        val state = (third as ChatViewModel).stateView.value
        // Login is required only when the user is logged out and no session is still loading.
        // While a session loads the chat waits rather than showing the login view.
        val loginRequired = !page.loggedIn && !page.sessionLoading
        val cache = second as MessageCache
        val thread = if (!loginRequired) state.history else null
        val messages = thread?.messages ?: emptyList()
        // Formatted items are rebuilt only when the message list is a different instance from the
        // one cached (identity, not equality). An unchanged list reuses the formatted items, and
        // the cache keeps the source and items as a pair.
        if (messages !== cache.source) {
            val context = cache.context
            val locale = context.resources.configuration.locale
            // Date format pattern best suited to the device locale for a full day, month and year.
            // Messages are compared by this formatted day string, so two messages on the same
            // calendar day in the device locale share one day.
            val pattern = DateFormat.getBestDateTimePattern(locale, "yMMMMd")
            val dateFormat: java.text.DateFormat = SimpleDateFormat(pattern, locale)
            val timeFormat = DateFormat.getTimeFormat(context)
            val items = ArrayList<MessageItem>(messages.size)
            var previousDay: String? = null
            for (message in messages) {
                val date = Date(message.createdAt)
                val day = dateFormat.format(date)
                // A day header is set only on the first message of each formatted day. For
                // messages at 10:00 and 15:00 on one day and 09:00 on the next, the first and
                // third carry headers and the second carries null.
                val dayHeader = if (day != previousDay) day else null
                val time = timeFormat.format(date)
                items.add(MessageItem(message.id, message.fromOperator, message.text, dayHeader, time, message.attachments))
                previousDay = day
            }
            cache.items = items
            cache.source = messages
        }
        val error = state.error
        val sending = state.sending
        val failed = state.loadFailed
        // Notice choice: an error while nothing is sending shows the first string resource. No
        // notice shows when nothing failed and the thread is absent or open. Otherwise, when the
        // load failed or the thread is closed, the second resource shows.
        val notice: Int? = if (error != null && !sending) {
            2131690042
        } else if (!failed && (thread == null || thread.canSend)) {
            null
        } else {
            2131690033
        }
        // Writing needs an open thread and no send or attachment upload in progress. Both
        // canAttach and canSend build on this.
        val canWrite = thread != null && thread.canSend && !sending && !state.importing
        val draft = state.draft.trim()
        // The spinner shows only while the user may see the chat, no thread is loaded yet and
        // loading has not failed.
        val showProgress = !loginRequired && thread == null && !failed
        val items = cache.items
        val showEmpty = messages.isEmpty() && thread != null && thread.canSend
        val showRetry = failed && thread == null
        val showAction = loginRequired || notice != null
        val showComposer = thread != null
        val attachments = state.attachments
        // At most five attachments can be added; at five the attach button is disabled and dimmed.
        val canAttach = canWrite && attachments.size < 5
        // Sending needs the trimmed draft to be at most 4000 characters and either non-blank or
        // paired with an attachment. A draft of only spaces with one attachment can be sent, and
        // an empty draft with no attachments cannot.
        val canSend = canWrite && draft.length <= 4000 && (!draft.isBlank() || !state.attachments.isEmpty())
        val canRate = thread != null && thread.hasMore
        val attachFailed = state.attachmentFailed
        val refreshing = state.loading
        val draftText = state.draft
        val attaching = state.importing
        val sendingNow = state.sending
        val rating = state.loadingEarlier
        val ratingOffered = !state.loadingEarlier
        val sendFailed = state.sendFailed
        val jumpTo = state.sentID
        // The screen stores this value object, so the next call can compare the lists and jump
        // target against it.
        val ui = ChatUi(
            loginRequired, showProgress, items as List<MessageItem>, showEmpty, notice, showRetry, showAction,
            refreshing, showComposer, draftText, attachments, attaching, sendingNow, canAttach, canSend, canRate,
            rating, ratingOffered, attachFailed, sendFailed, jumpTo
        )
        val chat = first as ChatScreen
        // Keeps the previous UI before it is replaced; the scroll-anchoring block below compares
        // against it.
        val previous = chat.lastUi
        chat.lastUi = ui
        // Any dialog the screen tracks is closed once login becomes required, so it does not stay
        // over the login view.
        if (loginRequired) {
            chat.dialogToClose?.dismiss()
        }
        val binding = chat.binding
        binding.loginView.isVisible = loginRequired
        (binding.progress as ProgressBar).isVisible = showProgress
        binding.emptyView.isVisible = showEmpty
        binding.composer.isVisible = showComposer
        val noticeView = binding.notice
        noticeView.isVisible = notice != null
        if (notice != null) {
            noticeView.setText(notice)
        }
        binding.retryView.isVisible = showRetry
        val actionButton = binding.actionButton
        actionButton.isVisible = showAction
        // While a refresh runs, the action button is disabled and shows a different label.
        actionButton.isEnabled = !refreshing
        actionButton.setText(if (refreshing) 2131690049 else 2131690045)
        val ratingBar = chat.rating
        (ratingBar.endView as ProgressBar).isVisible = rating
        (ratingBar.startView as Button).isVisible = canRate && ratingOffered
        val input = binding.input as EditText
        input.isEnabled = !sendingNow
        // The text is reset only when it differs from the state's draft, so ordinary typing that
        // already matches the state does not move the cursor. After an outside change the cursor
        // goes to the end.
        if (input.text.toString() != draftText) {
            input.setText(draftText)
            input.setSelection(input.length())
        }
        val attachButton: View = binding.attachButton as ImageButton
        attachButton.isVisible = !attaching
        binding.attachProgress.isVisible = attaching
        attachButton.isEnabled = canAttach
        // A disabled attach button is shown at 38 percent opacity rather than hidden.
        attachButton.alpha = if (canAttach) 1.0f else 0.38f
        val sendButton = binding.sendButton as ImageButton
        sendButton.isVisible = !sendingNow
        (binding.sendProgress as ProgressBar).isVisible = sendingNow
        sendButton.isEnabled = canSend
        sendButton.setImageResource(if (canSend) 2131165381 else 2131165382)
        // Attachment chips are rebuilt only when the attachment list differs from the one last
        // shown.
        val sameAttachments = chat.attachments == attachments
        val attachmentRow: ViewGroup = binding.attachmentRow
        // The previous chip-loading job is cancelled before the row is cleared, so a slow earlier
        // job cannot add chips to the new row. The new job receives the whole ChatUi.
        if (!sameAttachments) {
            chat.attachments = attachments
            chat.attachmentJob?.cancel(null)
            attachmentRow.removeAllViews()
            (binding.attachmentScroll as HorizontalScrollView).isVisible = !attachments.isEmpty()
            chat.attachmentJob = chat.scope.launch { chat.bindFileThumbnails(ui) }
        }
        // This runs on every bind, even when the chips were not rebuilt, so each chip's child view
        // follows the current sending and attaching flags.
        val childCount = attachmentRow.childCount
        for (index in 0 until childCount) {
            attachmentRow.getChildAt(index).findViewById<View>(2131297270)!!.isEnabled = !ui.sending && !ui.attaching
        }
        // Scroll anchoring runs only when the item list changed. It records which message is at
        // the top of the view and how far it is offset, so that after the diff the same message
        // can be put back in place.
        if (previous?.items != ui.items) {
            val headerCount = chat.header.itemCount
            val layoutManager = chat.layoutManager
            // Positions below headerCount belong to header rows, so the anchor is never taken from
            // a header. The position comes from the layout manager.
            val anchorPosition = Math.max(layoutManager.findFirstVisibleItemPosition(), headerCount)
            val adapter = chat.adapter
            val shown = adapter.currentList
            val anchor = shown.getOrNull(anchorPosition - headerCount) as MessageItem?
            val anchorView = layoutManager.findViewByPosition(anchorPosition)
            // Index of the anchor message in the new item list, matched by id. It stays -1 when
            // there is no anchor or the message is no longer present.
            var anchorIndex = 0
            run {
                for (item in ui.items) {
                    if (anchor != null && item.id == anchor.id) return@run
                    anchorIndex++
                }
                anchorIndex = -1
            }
            val firstShown = adapter.currentList.firstOrNull() as MessageItem?
            val firstNew = ui.items.firstOrNull()
            // True when the new list starts with a smaller id than the first item on screen, which
            // the code treats as earlier messages having been added above.
            val olderLoaded = firstShown != null && firstNew != null && firstNew.id < firstShown.id
            val itemCount = adapter.itemCount
            val recycler: View = binding.list as RecyclerView
            // Jumps to the end when the list was empty, when the jump target changed, or when no
            // earlier messages arrived and the list is already at its bottom (it cannot scroll
            // further down). Otherwise the anchor is restored.
            val scrollToEnd = itemCount == 0 || previous?.jumpTo != ui.jumpTo ||
                !olderLoaded && !recycler.canScrollVertically(1)
            // Pixel offset of the anchor, taken from the anchor view less the list's top padding,
            // or 0 when the anchor is not laid out.
            var offset = if (anchorView != null) U.i0_2.A(anchorView) - recycler.paddingTop else 0
            // When earlier messages arrive on the same day as the anchor, the anchor loses its day
            // header, because the header moves to the earlier message. The height of the old
            // header view is added so the message body stays where it was. A missing anchor index
            // gives null here too.
            if (olderLoaded && anchor?.dayHeader != null) {
                val moved = ui.items.getOrNull(anchorIndex)
                if (moved?.dayHeader == null) {
                    val headerView = anchorView?.findViewById<View>(2131296467)
                    offset += headerView?.height ?: 0
                }
            }
            // The scroll is restored in the submit callback, after the adapter has applied the new
            // list, so the positions passed in match the displayed items.
            adapter.submitList(ui.items) {
                chat.restoreScroll(scrollToEnd, ui, headerCount, anchorIndex, offset)
            }
        }
        val attachError = ui.attachFailed
        // A send or attach failure opens one error dialog. The check against a dialog already
        // showing stops repeated binds from stacking dialogs. The attach message wins when both
        // flags are set.
        if (ui.sendFailed || attachError) {
            val dialog = chat.errorDialog
            if (dialog == null || !dialog.isShowing) {
                chat.errorDialog = AlertDialog.Builder(chat.context)
                    .setMessage(if (attachError) 2131690028 else 2131690026)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(DialogCallbacks(7, chat))
                    .show()
            }
        }
        return Unit
    }

    /**
     * Kind 8: builds the sectioned place list from the page catalog and hands it to the
     * ListAdapter of the ListPanel in first. The fragment's view model supplies the configured
     * place order and the recent place; third supplies the context for strings.
     */
    private fun bindPlaceSections(arg: Any?): Any? {
        val page = arg as PageState
        val catalog = page.catalog
        val rows: List<SectionRow>?
        if (catalog != null) {
            val viewModel = (second as MainFragment).viewModel
            val order = viewModel.repository.config().placeOrder
            val recent = viewModel.recentPlaces.current()
            val groups = LinkedHashMap<String, CategoryGroup>()
            val visiblePlaces = ArrayList<Place>()
            // Hidden places are dropped before grouping, so they appear in no section. The
            // recent-place block below also skips a hidden place.
            for (place in catalog.places) {
                if (!place.hidden) {
                    visiblePlaces.add(place)
                }
            }
            for (place in visiblePlaces) {
                val roomCount = catalog.roomsOf(place.id).size
                val categories = place.categories
                val name = place.name
                // A place with no categories goes into the group with the empty key. That group
                // gets no names, so its section later takes the fallback title.
                if (categories.isEmpty()) {
                    val group = groups.getOrPut("") { CategoryGroup() }
                    group.entries.add(PlaceEntry(place.id, name, null, place.highlighted, roomCount))
                }
                for (category in categories) {
                    // Categories whose names map to the same group key share one section. The
                    // section title collects their distinct names.
                    val key = CategoryNames.groupKey(category.name)
                    val group = groups.getOrPut(key) { CategoryGroup() }
                    val names = group.names
                    val title = category.name
                    // A name already present, directly or through a shared alias, is not added twice.
                    val known = names.any { existing ->
                        val left = CategoryNames.normalize(existing)
                        val right = CategoryNames.normalize(title)
                        if (left == right) {
                            true
                        } else {
                            // Two names count as the same when they normalize equally or when both
                            // normalized forms map to the same non-null alias. For example, two
                            // spellings mapped to one alias add only the first-seen name to the
                            // title.
                            val alias = CategoryNames.aliases[left]
                            alias != null && alias == CategoryNames.aliases[right]
                        }
                    }
                    if (!known) {
                        names.add(title)
                    }
                    // Colors from every category in the group are pooled, duplicates included, and
                    // become the section's dots.
                    group.colors.addAll(category.colors)
                    val entries = group.entries
                    // A place appears once per group, even when several of its categories fall
                    // into the same group. The note from the first of those categories is kept.
                    if (entries.none { it.id == place.id }) {
                        entries.add(PlaceEntry(place.id, name, category.note, place.highlighted, roomCount))
                    }
                }
            }
            val sections = ArrayList<CategorySection>(groups.size)
            for ((key, group) in groups) {
                // Names are sorted and joined with " / ". A group with no names gives an empty
                // string, which is turned to null so the section uses a fallback title.
                var title: String? = group.names.sortedWith(NameComparator(1)).joinToString(" / ")
                if (title!!.length == 0) {
                    title = null
                }
                // Entries in a section are ordered by a comparator that takes the configured place
                // order. Sections are ordered the same way below.
                val entries = group.entries.sortedWith(KeyComparator(0, PlaceOrderKey(0, order)))
                val colors = group.colors.toList()
                sections.add(CategorySection(key, title, colors, entries))
            }
            // Sections are sorted after they are built, so the insertion order of the
            // LinkedHashMap has no effect on the final list.
            val sortedSections = sections.sortedWith(KeyComparator(1, PlaceOrderKey(1, order)))
            // The recent place is shown only when it still exists in the catalog and is not
            // hidden. Its note comes from its first category.
            var recentPlace = catalog.getPlaceById(recent.placeId)
            val recentEntry: PlaceEntry?
            if (recentPlace != null) {
                if (recentPlace.hidden) {
                    recentPlace = null
                }
                recentEntry = if (recentPlace != null) {
                    val note = recentPlace.categories.firstOrNull()?.note
                    val roomCount = catalog.roomsOf(recentPlace.id).size
                    PlaceEntry(recentPlace.id, recentPlace.name, note, recentPlace.highlighted, roomCount)
                } else {
                    null
                }
            } else {
                recentEntry = null
            }
            val context = (third as TextResources).context
            // Row keys must be unique. The recent entry uses "recent:<id>", and section rows use
            // "<sectionKey>:<id>", so one place listed under two sections, or also as recent, gets
            // distinct keys.
            rows = buildList {
                if (recentEntry != null) {
                    add(SectionRow("recent", context.getString(2131690872)))
                    add(SectionRow("recent:" + recentEntry.id, recentEntry.name, recentEntry.id))
                }
                for (section in sortedSections) {
                    val title = section.title ?: context.getString(2131690869)
                    val colors = ArrayList<Int>()
                    for (hex in section.colors) {
                        // A leading "#" is removed and added back, so "ff0000" and "#ff0000" parse
                        // alike. A value Color.parseColor rejects, such as "zz", is skipped rather
                        // than failing the bind.
                        val color = runCatching { Color.parseColor("#" + hex.removePrefix("#")) }.getOrNull()
                        if (color != null) {
                            colors.add(color)
                        }
                    }
                    add(SectionRow(section.key, title, colors = colors))
                    for (entry in section.entries) {
                        // Room count text uses a plurals resource, with the count passed both to
                        // select the form and as the format argument.
                        val rooms = context.resources.getQuantityString(2131558418, entry.roomCount, entry.roomCount)
                        var badge: String? = context.getString(2131690018)
                        if (!entry.highlighted) {
                            badge = null
                        }
                        // Subtitle parts are joined with a middle dot, and null parts are left
                        // out. An entry that is not highlighted and has no note shows only the
                        // room count.
                        val subtitle = listOfNotNull(entry.note, rooms, badge).joinToString(" \u00b7 ")
                        // Entry rows carry the place id, while section header rows carry none.
                        add(SectionRow(section.key + ":" + entry.id, entry.name, entry.id, subtitle))
                    }
                }
            }
        } else {
            rows = null
        }
        val panel = first as ListPanel
        val status = panel.views as StatusBinding
        val message = status.primary as TextView
        // The status line shows when there is no catalog or the built list is empty. The
        // recent-place header alone still counts as a row.
        message.isVisible = rows == null || rows.isEmpty()
        val loading = page.loading
        // Loading takes priority. Otherwise a missing catalog and an empty list show two different
        // string resources.
        message.setText(if (loading) 2131690024 else if (rows == null) 2131690013 else 2131690017)
        (status.secondary as Button).isVisible = loading
        (panel.adapter as ListAdapter<Any, *>).submitList(rows ?: emptyList())
        return Unit
    }

    /**
     * Kind 9: builds the support ticket form from the support view model's draft and fills the
     * TicketForm in first. The TicketPresenter in third provides strings, locale, ticket rows and
     * the composer state.
     */
    private fun bindTicketForm(arg: Any?): Any? {
        val page = arg as PageState
        val state = (second as MainFragment).viewModel.supportViewModel.stateSource.value
        val catalog = page.catalog
        val presenter = third as TicketPresenter
        val draft = state.draft
        // Only complaints show the reservation picker and may show the room picker. Other kinds
        // get null for both titles below.
        val complaint = draft.kind == TicketKind.COMPLAINT
        val noneTitle = presenter.string(2131690950)
        // The "none" option has a null id. A draft with no reservation selected therefore matches
        // it in the lookup below.
        val noReservation = listOf(OptionItem(null, noneTitle))
        val reservationOptions = ArrayList<OptionItem>()
        val reservations = draft.bookingOptions
        for (reservation in reservations) {
            // Reservations whose id does not parse as a number get no option, so they cannot be
            // picked.
            val id = reservation.id.toLongOrNull()
            val option = if (id != null) {
                val locale = presenter.locale
                // English locales get a month-first day pattern, and all other locales a day-first
                // one.
                val pattern = if (locale.language == "en") "MMMM d, yyyy" else "d MMMM yyyy"
                val start = reservation.start
                val day = DateText.format(start, pattern, locale)
                val from = DateText.format(start, "H:mm", locale)
                val to = DateText.format(reservation.endMillis, "H:mm", locale)
                // Option label: "RA" plus the id, then the day and an en-dash time range. For id
                // "123" from 14:00 to 15:30 the label is "RA123 (<day>, 14:00–15:30)".
                OptionItem(id, "RA" + reservation.id + " (" + day + ", " + from + "\u2013" + to + ")")
            } else {
                null
            }
            if (option != null) {
                reservationOptions.add(option)
            }
        }
        val allReservations = noReservation + reservationOptions
        val selectedReservation = draft.booking
        // A selected id with no matching option still gets a label. A selection of 7 that is not
        // in the list shows "RA7".
        val reservationTitle = allReservations.firstOrNull { it.id == selectedReservation }?.title
            ?: ("RA" + selectedReservation)
        // Room ids from the user's reservations. SortRule takes this set when ordering the room
        // options.
        val bookedRooms = LinkedHashSet<Any?>()
        for (reservation in reservations) {
            bookedRooms.add(reservation.roomId)
        }
        val places = catalog?.places ?: emptyList()
        val roomPairs = ArrayList<Pair<Int, String>>()
        for (place in places) {
            val rooms = catalog?.roomsOf(place.id) ?: emptyList()
            val pairs = ArrayList<Pair<Int, String>>(rooms.size)
            for (room in rooms) {
                pairs.add(Pair(room.id, place.name + " \u00b7 " + room.name))
            }
            roomPairs.addAll(pairs)
        }
        // Room options cover every room of every catalog place, labeled "place · room".
        val sortedRooms = roomPairs.sortedWith(SortRule(23, bookedRooms))
        val noRoom = listOf(OptionItem(null, presenter.string(2131690963)))
        val roomItems = ArrayList<OptionItem>(sortedRooms.size)
        for ((roomId, title) in sortedRooms) {
            roomItems.add(OptionItem(roomId, title))
        }
        val roomOptions = noRoom + roomItems
        // A room id not found among the options falls back to the same "none" title as a null
        // room.
        var roomTitle: String? = roomOptions.firstOrNull { it.id == draft.room }?.title
            ?: presenter.string(2131690963)
        val ticket = draft.created
        val ticketRow = if (ticket != null) presenter.ticketRow(ticket, catalog) else null
        val heading = presenter.string(if (complaint) 2131690944 else 2131690945)
        // The reservation picker is shown only for complaints.
        var reservationText: String? = reservationTitle
        if (!complaint) {
            reservationText = null
        }
        val hasTicket = draft.lockedBooking != null
        // The room picker shows only for a complaint with no reservation chosen and at least one
        // room in the catalog. Once a reservation is picked, its room is implied and the picker is
        // hidden.
        if (!complaint || selectedReservation != null || sortedRooms.isEmpty()) {
            roomTitle = null
        }
        val hasPhoto = state.composer.photos.isNotEmpty()
        val placeholder = presenter.string(if (complaint) 2131690955 else 2131690956)
        val hint = presenter.string(if (draft.kind == TicketKind.IMPROVEMENT) 2131690937 else 2131690936)
        val composer = presenter.composerUi(state.composer, placeholder, hint, false)
        // Heading for the linked-ticket section, present only when the draft refers to an existing
        // ticket.
        val linkedTitle = if (ticketRow != null) presenter.string(if (complaint) 2131690967 else 2131690968) else null
        val kind = draft.kind
        val ui = TicketFormUi(
            kind, heading, reservationText, hasTicket, roomTitle, allReservations, hasPhoto, roomOptions,
            composer, ticketRow, linkedTitle
        )
        // When a linked ticket exists, the form section is hidden and the composer is bound with
        // null.
        val form = first as TicketForm
        val binding = form.binding as TicketFormBinding
        (binding.formSection as LinearLayout).isVisible = ticketRow == null
        (binding.linkedSection as LinearLayout).isVisible = ticketRow != null
        (binding.linkedTitle as TextView).text = linkedTitle
        (binding.linkedButton as Button).setOnClickListener(RowClick(ui, 22, form))
        // Both kind buttons are disabled while the composer is busy, so the kind cannot change in
        // the middle of a send.
        val kindSwitch = binding.kindSwitch as KindSwitchBinding
        bindKindHeader(kindSwitch, kind)
        val busy = composer.busy
        (kindSwitch.startView as Button).isEnabled = !busy
        (kindSwitch.endView as Button).isEnabled = !busy
        (binding.heading as TextView).text = heading
        (binding.pickers as LinearLayout).isVisible = !(reservationText == null && roomTitle == null)
        TicketForm.bindPicker(
            binding.reservationPicker as PickerBinding, 2131690930, reservationText, !hasTicket && !busy,
            PickerClick(form, ui, 0)
        )
        (binding.pickerDivider as View).isVisible = !(roomTitle == null || reservationText == null)
        TicketForm.bindPicker(binding.roomPicker as PickerBinding, 2131690962, roomTitle, !busy, PickerClick(form, ui, 1))
        (form.composer as ComposerView).bind(if (ticketRow != null) null else composer)
        // When the reservation options differ from those the form last recorded, the recorded list
        // is cleared and the form refreshes with the new UI.
        val shown = form.shownReservations as List<*>?
        if (shown != null && shown != allReservations) {
            form.shownReservations = null
            form.refresh(ui)
        }
        return Unit
    }

    /**
     * Kind 10: binds the account deletion screen from the deletion view model. The load state
     * decides which section is shown: an error, the ready summary with losses and reservations, or
     * a pending request.
     */
    private fun bindAccountDeletion(arg: Any?): Any? {
        val page = arg as PageState
        val state = (second as MainFragment).viewModel.accountDeletionViewModel.state.value
        val loggedIn = page.loggedIn
        val presenter = third as TicketPresenter
        val load = if (loggedIn) state.response else null
        val failure = load as? DeletionError
        // Message order: logged out first, then the no-connection error, then the failure's own
        // message, then a generic string. With no failure there is no message.
        val message: String? = if (!loggedIn) {
            presenter.string(2131690665)
        } else if (failure?.kind == ErrorKind.NO_CONNECTION) {
            presenter.string(2131690642)
        } else if (failure != null) {
            // A blank server message counts as missing and gets the generic string.
            var text = failure.detail
            if (text != null) {
                if (text.isBlank()) {
                    text = null
                }
                text ?: presenter.string(2131690110)
            } else {
                presenter.string(2131690110)
            }
        } else {
            null
        }
        val refreshing = state.loading
        // Counts as loading while logged in and either refreshing or before any load result
        // exists.
        val loading = loggedIn && (refreshing || load == null)
        val loadState = LoadState(loading, message, !loggedIn, failure != null)
        val ready = load as? DeletionReady
        val info: DeletionInfo?
        if (ready != null) {
            val summary = ready.check
            val balance = summary.bonusPoints.kopecks
            val points = summary.bonusHours
            val locale = presenter.locale
            // Loss lines appear only when the balance or the points are positive. A positive
            // deposit adds a line only in that case, so a zero balance with zero points and a
            // deposit of 500 gives an empty list.
            val losses = buildList {
                if (balance > 0L || points.signum() > 0) {
                    val money = formatMoney(presenter.context, summary.bonusPoints)
                    val pointsText = NumberFormat.getNumberInstance(locale).format(points)
                    add(
                        if (points.signum() > 0) presenter.string(2131690103, money, pointsText)
                        else presenter.string(2131690104, money)
                    )
                    // The raw deposit amount is formatted with formatAmount, while the balance
                    // goes through formatMoney with the context.
                    val deposit = summary.refundablePoints.kopecks
                    if (deposit > 0L) {
                        add(presenter.string(2131690113, formatAmount(deposit)))
                    }
                }
            }
            // A blank note counts as absent.
            var note = ready.refusal
            if (note == null || note.isBlank()) {
                note = null
            }
            // For an existing request, the server note is kept or a default is used. Without a
            // request, debt replaces any server note with the debt string, and otherwise no note
            // shows.
            val requested = ready.previous != null
            if (requested) {
                if (note == null) {
                    note = presenter.string(2131690114)
                }
            } else if (summary.hasDebts) {
                note = presenter.string(2131690109)
            } else {
                note = null
            }
            // Reservation lines use "RA<id>" for numeric ids and the raw id otherwise, plus a
            // weekday-and-day pattern ordered by locale and a start–end time range.
            val reservations = ArrayList<String>(summary.futureBookings.size)
            for (reservation in summary.futureBookings) {
                val id = reservation.id.toLongOrNull()
                val label = if (id != null) "RA$id" else reservation.id
                val pattern = if (locale.language == "en") "EEE, MMMM d" else "EEE, d MMMM"
                val start = reservation.start
                reservations.add(
                    presenter.string(
                        2131690106,
                        label,
                        DateText.format(start, pattern, locale),
                        DateText.format(start, "H:mm", locale),
                        DateText.format(reservation.endMillis, "H:mm", locale)
                    )
                )
            }
            val request = ready.previous
            val requestText = if (request != null) presenter.requestText(request) else null
            val canDelete = summary.canDelete()
            val sending = state.submitting
            // Confirming needs the account to be deletable, no request already made, and no
            // refresh or send in progress. Cancelling needs an existing request and the same idle
            // state.
            val canConfirm = canDelete && !requested && !refreshing && !sending
            val canCancel = requested && !refreshing && !sending
            info = DeletionInfo(reservations, note, losses, requestText, canConfirm, sending, canCancel)
        } else {
            info = null
        }
        val pending = load as? DeletionPending
        val request = pending?.request
        // A pending load produces its own section with the request text and a status line.
        val pendingInfo = if (request != null) {
            var status = request.notice
            // With no server message, the default status text shows only for PENDING requests; any
            // other status shows no line.
            if (status == null) {
                status = presenter.string(2131690116)
                if (request.status != RequestStatus.PENDING) {
                    status = null
                }
            }
            DeletionRequestInfo(presenter.requestText(request), status)
        } else {
            null
        }
        val screen = first as DeletionScreen
        val binding = screen.binding
        (binding.intro as ScrollView).isVisible = pendingInfo == null
        // The ready content is shown only when the ready info exists.
        val content = binding.content
        content.isVisible = info != null
        (binding.progress as ProgressBar).isVisible = loadState.loading && info == null && pendingInfo == null
        // Errors, retry and sign-in are handled by the shared error-state binder with the screen's
        // callbacks.
        bindErrorState(binding.error as ErrorBinding, loadState, screen.retry, screen.signIn)
        (binding.pendingSection as ScrollView).isVisible = pendingInfo != null
        binding.pendingRequest.text = pendingInfo?.requestText
        val statusView = binding.pendingStatus
        statusView.isVisible = pendingInfo?.status != null
        statusView.text = pendingInfo?.status
        // An open confirm dialog is dismissed as soon as confirming is no longer allowed, for
        // example once a refresh starts.
        if (info == null || !info.canConfirm) {
            screen.confirmDialog?.dismiss()
        }
        if (info != null) {
            val reservations = info.reservations
            // The line lists are refilled only when their content changed since the last bind.
            // They compare against lastInfo, which is set just after.
            if (screen.lastInfo?.reservations != reservations) {
                DeletionScreen.fillLines(screen, binding.reservationList, reservations, 20)
            }
            val losses = info.losses
            val lossesView = binding.lossList as LinearLayout
            if (screen.lastInfo?.losses != losses) {
                DeletionScreen.fillLines(screen, lossesView, losses, 24)
            }
            // Must run after both comparisons above, or the next bind would compare against the
            // new info and skip needed refills.
            screen.lastInfo = info
            val requestView = binding.requestText
            requestView.isVisible = info.requestText != null
            requestView.text = info.requestText
            (binding.reservationSection as LinearLayout).isVisible = !reservations.isEmpty()
            // When there are no reservations the content gets a dimension-resource top padding;
            // otherwise 0.
            val top = if (reservations.isEmpty()) screen.context.resources.getDimensionPixelSize(2131099672) else 0
            content.setPadding(content.paddingLeft, top, content.paddingRight, content.paddingBottom)
            val noteView = binding.note
            noteView.isVisible = info.note != null
            noteView.text = info.note
            lossesView.isVisible = !losses.isEmpty()
            val confirm = binding.confirmButton
            confirm.isEnabled = info.canConfirm
            // The confirm label switches while a send is in progress.
            confirm.setText(if (info.sending) 2131690117 else 2131690107)
            binding.cancelButton.isVisible = info.canCancel
        }
        return Unit
    }

    /**
     * Kind 11: binds the list of codes from the codes view model into the ViewSlots panel in
     * first. The panel's badge slot caches the list last shown, so rows are rebuilt only when it
     * changes.
     */
    private fun bindCodes(arg: Any?): Any? {
        val page = arg as PageState
        val state = (second as MainFragment).viewModel.codesViewModel.state.value
        val loggedIn = page.loggedIn
        val formatter = third as PlaceFormatter
        var message: String? = null
        // Codes are ignored while logged out, so the list below clears.
        val codes = if (loggedIn) state.keys else null
        val error = state.error
        if (!loggedIn) {
            message = formatter.context.getString(2131690665)
        } else if (error != null) {
            message = formatter.errorText(error)
        }
        val refreshing = state.loading
        // The action button needs loaded codes and no refresh in progress.
        val showAction = loggedIn && codes != null && !refreshing
        val loading = loggedIn && refreshing
        val loadState = LoadState(loading, message, !loggedIn, error != null)
        val panel = first as ViewSlots
        val binding = panel.root as ViewSlots
        (binding.title as ProgressBar).isVisible = loading && codes == null
        bindErrorState(binding.badge as ErrorBinding, loadState, panel.value as RetryCallback, panel.title as RetryCallback)
        (binding.value as Button).isVisible = showAction
        // A null list and an empty list are different values here. A logged-out bind clears the
        // rows, while an empty loaded list shows a single placeholder row.
        if (panel.badge as List<*>? != codes) {
            panel.badge = codes
            val list: ViewGroup = binding.extra as LinearLayout
            list.removeAllViews()
            if (codes != null) {
                val inflater = panel.extra as LayoutInflater
                // The placeholder row is styled, given a string resource, a color and a fixed view
                // id.
                if (codes.isEmpty()) {
                    val text = TextRowBinding.inflate(inflater, list).text
                    fontsOf(text).applyTo(text)
                    text.setText(2131690327)
                    text.setTextColor(ContextCompat.getColor(text.context, 2131034155))
                    text.id = 2131296705
                } else {
                    // Each code is shown in a monospace row with a leading drawable.
                    for (code in codes as List<String>) {
                        val text = TextRowBinding.inflate(inflater, list).text
                        text.text = code
                        text.typeface = Typeface.MONOSPACE
                        text.setCompoundDrawablesRelativeWithIntrinsicBounds(2131165426, 0, 0, 0)
                    }
                }
            }
        }
        return Unit
    }

    /**
     * Kind 12: binds active and expired keys from the profile view model via the Presenter in
     * third. Each list is rebuilt only when it differs from the list cached on the ScreenHolder.
     */
    private fun bindKeys(arg: Any?): Any? {
        val page = arg as PageState
        val state = (second as MainFragment).viewModel.profileViewModel.state.value
        val loggedIn = page.loggedIn
        // The Presenter turns profile state and the login flag into keys, expired keys, a verified
        // flag and a load state.
        val ui = (third as Presenter).profileUi(state, loggedIn)
        val screen = first as ScreenHolder
        val binding = screen.binding as Slots
        val notice: View = binding.label as TextView
        val verified = ui.verified
        notice.isVisible = verified
        val progress: View = binding.detail as ProgressBar
        val loadState = ui.loadState
        // The spinner hides once the verified notice is shown.
        progress.isVisible = loadState.loading && !verified
        bindErrorState(binding.progress as ErrorBinding, loadState, screen.retry as RetryCallback, screen.signIn as RetryCallback)
        val keys = ui.keys
        // Compared with the cached list by equality, so a new but equal list does not rebuild the
        // rows.
        val sameKeys = screen.items as ArrayList<*>? == keys
        val inflater = screen.inflater as LayoutInflater
        if (!sameKeys) {
            screen.items = keys
            val list: ViewGroup = binding.content as LinearLayout
            list.removeAllViews()
            for (key in keys) {
                // Each row is inflated unattached and then added. The lookups below throw with the
                // resource name when the layout lacks a required child.
                val view = inflater.inflate(2131427388, list, false)
                list.addView(view)
                val codeView = ViewBindings.findChildViewById<TextView>(view, 2131296644)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296644))
                val shareButton = ViewBindings.findChildViewById<Button>(view, 2131296646)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296646))
                val noteView = ViewBindings.findChildViewById<TextView>(view, 2131296650)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296650))
                val copyButton = ViewBindings.findChildViewById<Button>(view, 2131296653)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296653))
                val expiryView = ViewBindings.findChildViewById<TextView>(view, 2131296657)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296657))
                val removeButton = ViewBindings.findChildViewById<Button>(view, 2131296658)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296658))
                val layout = view as LinearLayout
                val item = KeyItemBinding(layout, codeView, shareButton, noteView, copyButton, expiryView, removeButton)
                codeView.text = key.code
                codeView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
                y.F_2.h(codeView, true)
                val note = key.note
                noteView.isVisible = note != null
                noteView.text = note
                val expiry = key.expiry
                expiryView.isVisible = expiry != null
                expiryView.text = expiry
                val typeface = fontsOf(layout).regularTypeface()
                removeButton.typeface = typeface
                shareButton.typeface = typeface
                copyButton.typeface = typeface
                removeButton.setOnClickListener(KeyAction(screen, key, 0))
                // The share button gets the row binding and a ShareMenu. The remove and copy
                // buttons share KeyAction, told apart by action code 0 or 1.
                val menu = ShareMenu(2, item)
                shareButton.setOnClickListener(KeyShareClick(screen, key, item, menu))
                copyButton.setOnClickListener(KeyAction(screen, key, 1))
            }
        }
        val expired = ui.expired
        // The expired section is hidden when there are no expired keys. Its rows show the code
        // struck through next to its date.
        if (screen.extra as ArrayList<*>? != expired) {
            screen.extra = expired
            (binding.list as LinearLayout).isVisible = !expired.isEmpty()
            val list: ViewGroup = binding.secondary as LinearLayout
            list.removeAllViews()
            for (key in expired) {
                val view = inflater.inflate(2131427389, list, false)
                list.addView(view)
                val codeView = ViewBindings.findChildViewById<TextView>(view, 2131296577)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296577))
                val dateView = ViewBindings.findChildViewById<TextView>(view, 2131296578)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296578))
                codeView.text = key.code
                codeView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
                // Adds the strike-through flag on top of the existing paint flags rather than
                // replacing them.
                codeView.paintFlags = codeView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                dateView.text = key.date
            }
        }
        return Unit
    }

    /**
     * Kind 14: binds the wallet screen for the section chosen in the Slots holder in first. The
     * section decides which of the summary, points, cards and hours parts are shown.
     */
    private fun bindWallet(arg: Any?): Any? {
        val page = arg as PageState
        val state = (second as MainFragment).viewModel.walletViewModel.state.value
        val loggedIn = page.loggedIn
        val ui = (third as WalletPresenter).walletUi(state, loggedIn)
        val screen = first as Slots
        // The whole bind is skipped when the UI equals the last one bound. The earlier UI is kept
        // to decide below which lists need rebuilding.
        if (ui != screen.label as WalletUi?) {
            val previous = screen.label as WalletUi?
            screen.label = ui
            val section = screen.list as WalletSection
            // WALLET shows every part. WALLET_POINTS and BANK_CARDS narrow it to their own part,
            // and WALLET_HOURS hides balance, bonus and top-up.
            val full = section == WalletSection.WALLET
            val binding = screen.content as WalletBinding
            val info = ui.info
            binding.loading.isVisible = ui.loading && info == null
            bindErrorState(
                binding.error,
                LoadState(false, ui.message, !ui.loggedIn, ui.failed && info == null),
                screen.primary as RetryCallback,
                screen.secondary as SignInCallback
            )
            // The summary shows in every section except BANK_CARDS.
            binding.summary.isVisible = info != null && section != WalletSection.BANK_CARDS
            val entriesShown = info?.entries
            // The history header needs at least one entry and the full or points section.
            binding.entriesHeader.isVisible = entriesShown != null && !entriesShown.isEmpty() &&
                (full || section == WalletSection.WALLET_POINTS)
            binding.pointsSection.isVisible = info != null && (full || section == WalletSection.WALLET_POINTS)
            binding.cardsSection.isVisible = info != null && (full || section == WalletSection.BANK_CARDS)
            val cardsList: ViewGroup = binding.cardsList
            val entriesList: ViewGroup = binding.entriesList
            // Without info, both lists are cleared and the stored status is reset, so the next
            // successful load rebuilds everything.
            if (info == null) {
                entriesList.removeAllViews()
                cardsList.removeAllViews()
                screen.status = null
            } else {
                // Balance and bonus are hidden on the hours section by passing null to
                // bindOptional.
                Slots.bindOptional(binding.balance, if (section == WalletSection.WALLET_HOURS) null else info.balance)
                val context = screen.progress as Context
                // Missing hours show a fallback string only on the hours section and are hidden
                // elsewhere.
                var hours = info.hours
                if (hours == null) {
                    hours = context.getString(2131691031)
                    if (section != WalletSection.WALLET_HOURS) {
                        hours = null
                    }
                }
                Slots.bindOptional(binding.hours, hours)
                Slots.bindOptional(binding.pointsTotal, info.points)
                val bonus = binding.bonus
                Slots.bindOptional(bonus, if (section == WalletSection.WALLET_HOURS) null else info.bonus)
                // The divider copies the bonus visibility, so this must run after the bonus is
                // bound.
                binding.bonusDivider.isVisible = bonus.visibility == View.VISIBLE
                binding.frozen.isVisible = info.frozen
                val topUp = binding.topUp
                // Top-up is hidden on the hours section and disabled while the wallet is busy.
                topUp.isVisible = section != WalletSection.WALLET_HOURS
                val busy = ui.busy
                val enabled = !busy
                topUp.isEnabled = enabled
                binding.tariff.text = info.tariff
                binding.expiryNotice.isVisible = info.expiring
                val cards = info.cards
                binding.noCards.isVisible = cards.isEmpty()
                binding.cardsHeader.isVisible = !cards.isEmpty()
                binding.addCard.isEnabled = enabled
                val previousEntries = previous?.info?.entries
                val entries = info.entries
                val inflater = screen.caption as LayoutInflater
                // History rows are rebuilt only when the entries differ from the previous UI's. On
                // the first bind the previous entries are null, so they always build.
                if (entries != previousEntries) {
                    entriesList.removeAllViews()
                    var index = 0
                    for (entry in entries) {
                        val view = inflater.inflate(2131427413, entriesList, false)
                        entriesList.addView(view)
                        val titleView = ViewBindings.findChildViewById<TextView>(view, 2131297361)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297361))
                        val divider = ViewBindings.findChildViewById<View>(view, 2131297362)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297362))
                        val statusView = ViewBindings.findChildViewById<TextView>(view, 2131297363)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297363))
                        val detailView = ViewBindings.findChildViewById<TextView>(view, 2131297364)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297364))
                        val amountView = ViewBindings.findChildViewById<TextView>(view, 2131297365)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297365))
                        val dateView = ViewBindings.findChildViewById<TextView>(view, 2131297367)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297367))
                        val layout = view as LinearLayout
                        // Highlighted entries get a background resource. Rows are freshly
                        // inflated, so the others need no reset.
                        if (entry.highlighted) {
                            layout.setBackgroundResource(2131165196)
                        }
                        titleView.text = entry.title
                        var detail: String? = entry.detail
                        // A blank detail is hidden.
                        if (detail!!.isBlank()) {
                            detail = null
                        }
                        Slots.bindOptional(detailView, detail)
                        dateView.text = entry.date
                        amountView.text = entry.amount
                        amountView.setTextColor(ContextCompat.getColor(context, if (entry.income) 2131034112 else 2131034155))
                        // Every row but the last shows a bottom divider.
                        divider.isVisible = index != entries.lastIndex
                        Slots.bindOptional(statusView, entry.status)
                        statusView.setTextColor(ContextCompat.getColor(context, if (entry.warning) 2131034193 else 2131034155))
                        index++
                    }
                }
                val previousCards = previous?.info?.cards
                // Cards are rebuilt when the list changed, on the first bind, or when busy
                // changed. Enabled states and click listeners depend on busy, so a busy change
                // alone must recreate the rows.
                if (cards != previousCards || previous == null || busy != previous.busy) {
                    screen.status = null
                    cardsList.removeAllViews()
                    for (card in cards) {
                        val view = inflater.inflate(2131427414, cardsList, false)
                        cardsList.addView(view)
                        val noteView = ViewBindings.findChildViewById<TextView>(view, 2131297369)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297369))
                        ViewBindings.findChildViewById<FrameLayout>(view, 2131297370)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297370))
                        val numberView = ViewBindings.findChildViewById<TextView>(view, 2131297372)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297372))
                        ViewBindings.findChildViewById<Button>(view, 2131297385)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297385))
                        // The inflated root is a WalletCardRow. The two lookups whose results are
                        // discarded only check that the layout has those children.
                        val row = view as WalletCardRow
                        val cardBinding = ItemHandle(row, noteView, numberView)
                        fontsOf(row).applyTo(row)
                        numberView.text = card.number
                        Slots.bindOptional(noteView, card.note)
                        val label = context.getString(2131691045, card.number)
                        val open = CardClickHandler(screen, 17, cardBinding)
                        val action = WalletCardAction(cardBinding, screen, card, 2)
                        row.onOpen = open
                        // The action button and content follow the busy state and carry the card
                        // label as their description.
                        row.action.isEnabled = enabled
                        row.action.contentDescription = label
                        row.action.setOnClickListener(ClickListener(7, action))
                        row.content.isEnabled = enabled
                        y.F_2.j(row.content)
                        // Click and accessibility actions on the content are attached only while
                        // not busy. The rows are rebuilt whenever busy changes, so they never keep
                        // stale listeners.
                        if (!busy) {
                            row.content.setOnClickListener(ClickListener(8, row))
                            y.F_2.a(row.content, label, AccessibilityCommand(3, action))
                        }
                    }
                }
            }
        }
        return Unit
    }

    /**
     * Kind 17: binds the support ticket list for the fragment's current ticket kind. Rows come
     * from the TicketPresenter and are rebuilt only when they differ from those cached on the
     * ScreenHolder.
     */
    private fun bindTickets(arg: Any?): Any? {
        val page = arg as PageState
        val fragment = second as MainFragment
        val state = fragment.viewModel.supportViewModel.stateSource.value
        val loggedIn = page.loggedIn
        val kind = fragment.ticketKind
        val presenter = third as TicketPresenter
        val tickets = state.list
        val all = tickets.data as List<app.support.SupportTicket>? ?: emptyList()
        val improvement = TicketKind.IMPROVEMENT
        // The improvement tab shows only improvement tickets, and any other tab shows all
        // non-improvement kinds. A complaint tab therefore also lists other non-improvement kinds.
        val matching = all.filter { (it.kind == improvement) == (kind == improvement) }
        // The presenter derives loading, message and retry state from the ticket list state and
        // the login flag.
        val loadState = presenter.loadState(tickets, loggedIn)
        // The list counts as loaded only when logged in with a non-null ticket list. An empty list
        // still counts.
        val loaded = loggedIn && tickets.data != null
        val rows = ArrayList<Any?>(matching.size)
        for (ticket in matching) {
            rows.add(presenter.ticketRow(ticket, page.catalog))
        }
        val emptyText = presenter.string(if (kind == improvement) 2131690981 else 2131690980)
        val createText = presenter.string(if (kind == improvement) 2131690937 else 2131690936)
        val screen = first as ScreenHolder
        // The shown kind is recorded on the screen.
        screen.extra = kind
        val binding = screen.binding as Slots
        bindKindHeader(binding.detail as KindSwitchBinding, kind)
        (binding.progress as ProgressBar).isVisible = loadState.loading && !loaded
        bindErrorState(binding.status as ErrorBinding, loadState, screen.retry as RetryCallback, screen.signIn as SignInCallback)
        (binding.content as LinearLayout).isVisible = loaded
        val emptyView = binding.caption as TextView
        emptyView.isVisible = rows.isEmpty()
        emptyView.text = emptyText
        (binding.primary as Button).text = createText
        // Row equality decides the rebuild, so badge or status changes inside a row also rebuild
        // the list.
        if (screen.items as ArrayList<*>? != rows) {
            screen.items = rows
            val list = binding.list as LinearLayout
            list.removeAllViews()
            for (row in rows as ArrayList<app.presenters.TicketRow>) {
                // A divider is added before every row and one after the last, giving n + 1
                // dividers for n rows.
                addDivider(list)
                val view = (screen.inflater as LayoutInflater).inflate(2131427410, list, false)
                list.addView(view)
                val placeView = ViewBindings.findChildViewById<TextView>(view, 2131297272)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297272))
                val textView = ViewBindings.findChildViewById<TextView>(view, 2131297273)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297273))
                val replyView = ViewBindings.findChildViewById<TextView>(view, 2131297274)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297274))
                val dateView = ViewBindings.findChildViewById<TextView>(view, 2131297275)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297275))
                ViewBindings.findChildViewById<LinearLayout>(view, 2131297276)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297276))
                val statusView = ViewBindings.findChildViewById<TextView>(view, 2131297277)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297277))
                val unreadDot = ViewBindings.findChildViewById<View>(view, 2131297287)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297287))
                val layout = view as LinearLayout
                placeView.isVisible = row.place != null
                placeView.text = row.place
                val date = row.date
                dateView.isVisible = date != null
                dateView.text = date
                statusView.text = row.status
                // Open tickets use one color resource and closed ones another.
                statusView.setTextColor(ContextCompat.getColor(layout.context, if (row.open) 2131034154 else 2131034155))
                unreadDot.isVisible = row.unread
                textView.text = row.text
                val reply = row.reply
                replyView.isVisible = reply != null
                replyView.text = reply
                // Each row opens its ticket through RowClick with action code 24.
                layout.setOnClickListener(RowClick(screen, 24, row))
            }
            // The closing divider is added even with zero rows, leaving one divider in an empty
            // list.
            addDivider(list)
        }
        return Unit
    }

    /**
     * Kind 15: binds the top-up screen from the wallet view model. The typed amount is validated,
     * preset buttons are built once, and the pay button is enabled only for a valid amount while
     * idle.
     */
    private fun bindTopUp(arg: Any?): Any? {
        val page = arg as PageState
        val state = (second as MainFragment).viewModel.walletViewModel.state.value
        val loggedIn = page.loggedIn
        val presenter = third as WalletPresenter
        val input = state.draft
        // The raw text is parsed first. A parsed value that amountError rejects is treated as no
        // amount.
        var amount = MessagingUtils.parseDigitsToInteger(input)
        val amountText: String? = if (amount != null) {
            if (MessagingUtils.validateAmount(amount) != null) {
                amount = null
            }
            // The parsed amount is multiplied by 100 before formatting, so an input of "150" is
            // formatted from 15000.
            if (amount != null) formatAmount(amount * 100L) else null
        } else {
            null
        }
        val ui = presenter.walletUi(state, loggedIn)
        // Preset labels use the default locale with up to two fraction digits.
        val presets = ArrayList<Pair<Int, String>>(TopUpPresets.amounts.size)
        for (preset in TopUpPresets.amounts) {
            val decimal = BigDecimal.valueOf(preset.toLong())
            val numberFormat = NumberFormat.getNumberInstance(Locale.getDefault())
            numberFormat.maximumFractionDigits = 2
            presets.add(Pair(preset, numberFormat.format(decimal)))
        }
        // With no valid amount the summary shows a plain prompt; otherwise a string with the
        // formatted amount.
        val summary = if (amountText == null) presenter.string(2131691054) else presenter.string(2131691056, amountText)
        // Only non-blank text that fails parsing or validation is flagged. An empty field gets the
        // normal color.
        val invalid = amountText == null && !input.isBlank()
        // Paying needs a valid amount and no payment in progress; the pay button also needs loaded
        // info.
        val canPay = amountText != null && !state.working
        val screen = first as TopUpScreen
        val info = ui.info
        val hasInfo = info != null
        val binding = screen.binding
        (binding.progress as ProgressBar).isVisible = ui.loading && !hasInfo
        (binding.content as LinearLayout).isVisible = hasInfo
        val summaryView = binding.caption as TextView
        summaryView.isVisible = hasInfo
        val payButton = binding.primary as Button
        payButton.isVisible = hasInfo
        val busy = ui.busy
        val enabled = !busy
        val amountInput = binding.detail as EditText
        amountInput.isEnabled = enabled
        (binding.label as TextView).setText(if (info != null && info.frozen) 2131691051 else 2131691050)
        val errorBinding = binding.status as ErrorBinding
        val signedIn = ui.loggedIn
        val failed = ui.failed
        // The message is kept only when loading failed or the user is logged out.
        val message = if (!failed && signedIn) null else ui.message
        bindErrorState(errorBinding, LoadState(false, message, !signedIn, failed && !hasInfo), screen.retry, screen.signIn)
        // The field is reset only when its text differs from the state, keeping the cursor while
        // the user types.
        if (amountInput.text.toString() != input) {
            // The screen's flag is set only around this programmatic setText, so code that reads
            // it can tell this change from typing.
            screen.updatingText = true
            amountInput.setText(input)
            amountInput.setSelection(amountInput.text.length)
            screen.updatingText = false
        }
        val buttons = screen.presetButtons
        val context = screen.context
        // Preset buttons are created once, when the map is empty. Later binds only update their
        // selected and enabled states.
        if (buttons.isEmpty()) {
            val inflater = LayoutInflater.from(context)
            for ((value, label) in presets) {
                val container: ViewGroup = binding.list as LinearLayout
                val view = inflater.inflate(2131427415, container, false)
                container.addView(view)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val button = view as Button
                fontsOf(button).applyTo(button)
                button.text = label
                button.setOnClickListener(AmountClick(screen, binding, value))
                buttons[value] = button
            }
        }
        // A button is selected only when its value equals the state's selected amount. A null
        // selection leaves none selected.
        for ((value, button) in buttons) {
            val selected = state.selectedPreset
            button.isSelected = selected != null && value == selected
            button.isEnabled = enabled
        }
        summaryView.text = summary
        summaryView.setTextColor(ContextCompat.getColor(context, if (invalid) 2131034193 else 2131034155))
        payButton.setText(if (busy) 2131691026 else 2131691052)
        // The pay button also needs the wallet info, matching its visibility above.
        payButton.isEnabled = canPay && hasInfo
        return Unit
    }

    /**
     * Kind 16: binds an info page that shows server HTML in a WebView. The HTML is wrapped in a
     * fixed document, and the WebView reloads only when the wrapped HTML differs from the one last
     * shown.
     */
    private fun bindInfoPage(arg: Any?): Any? {
        val page = arg as PageState
        val fragment = second as MainFragment
        val state = fragment.viewModel.infoViewModel.state.value
        val loggedIn = page.loggedIn
        val hasSource = fragment.viewModel.infoViewModel.source != null
        val presenter = third as Presenter
        // The empty-state string resource is used only when the info view model has no source.
        var emptyText: Int? = 2131689619
        var html: String? = null
        if (hasSource) {
            emptyText = null
        }
        var content = state.content as InfoContent?
        if (content != null) {
            // Content is dropped while logged out, which clears the WebView.
            if (!loggedIn) {
                content = null
            }
            if (content != null) {
                val body = content.html
                // The page body is inserted between fixed head and tail markup. The head sets the
                // viewport, a light color scheme, basic styles and the content security policy;
                // the styles also hide the breadcrumbs class.
                if (body != null) {
                    // Server HTML is shown under a strict content security policy.
                    html = """
        <!doctype html><html><head><meta charset="utf-8">
        <meta name="viewport" content="width=device-width, initial-scale=1">
        <meta name="color-scheme" content="light">
        <meta http-equiv="Content-Security-Policy" content="default-src 'none'; style-src 'unsafe-inline';
            img-src https://site.example https://api.qrserver.com data:; base-uri 'none'; form-action 'none'">
        <style>body{margin:16px;background:#fff;color:#222;font:1rem Roboto,sans-serif}
            a{color:#59767b}img{max-width:100%;height:auto}table{max-width:100%}
            .product-page__breadcrumbs{display:none}summary{padding:8px 0;font-weight:600}</style>
        </head><body>""" + body + """</body></html>
    """
                    // Removes the common leading indentation of the template lines before loading.
                    html = html.trimIndent()
                }
            }
        }
        // The presenter builds the load state from the info state, login flag, an error string
        // resource and the optional empty text.
        val loadState = presenter.loadState(state, loggedIn, 2131689621, emptyText)
        val panel = first as MenuPanel
        val status = panel.views as StatusBinding
        (status.primary as ProgressBar).isVisible = loadState.loading
        bindErrorState(status.secondary as ErrorBinding, loadState, panel.retryAction as RetryCallback, panel.current as SignInCallback)
        // The HTML last shown is stored on the panel, so an equal string skips the reload and
        // keeps the WebView's scroll position.
        if (panel.shownSecondary as String? != html) {
            panel.shownSecondary = html
            panel.flag = false
            (panel.firstSlot as ImageButton).visibility = View.GONE
            val web = panel.shownPrimary as WebView
            // The WebView is hidden when there is no HTML and shown otherwise.
            web.visibility = if (panel.shownSecondary as String? == null) View.GONE else View.VISIBLE
            // A null page loads about:blank so the old content does not linger; otherwise the HTML
            // loads with a fixed base URL.
            if (html == null) {
                web.loadUrl("about:blank")
            } else {
                (panel.shownPrimary as WebView).loadDataWithBaseURL("https://site.example/", html, "text/html", "UTF-8", null)
            }
        }
        return Unit
    }

    /**
     * Kind 18: records an entry in set-valued preferences under a group key and keeps a running
     * count capped below 30. It also moves a repeated entry into the wanted group when another
     * group holds it.
     */
    private fun rememberEntry(arg: Any?): Any? {
        val prefs = arg as MutablePreferences
        val lastKey = RecentEntries.LAST
        var groupName = ""
        // The last recorded entry, or the empty string when none is stored.
        val last = getOrDefault(prefs, lastKey, "") as String
        val entry = first as String
        val same = last == entry
        val groupKey = third as Preferences.Key<Set<String>>
        // Repeating the last entry never changes the count or the last-entry value; at most it
        // moves the entry between groups.
        if (same) {
            val holder = RecentEntries.keyHolding(prefs, entry)
            if (holder != null) {
                val wanted = second as String
                // When a differently named key holds the entry, it is removed there and added to
                // the target group set.
                if (holder.name != wanted) {
                    RecentEntries.remove(prefs, entry)
                    val values = HashSet(getOrDefault(prefs, groupKey, HashSet<String>()) as Collection<String>)
                    values.add(entry)
                    prefs[groupKey] = values
                    return null
                }
            }
            // Also returns here when no key holds the entry, or when it already sits in the wanted
            // group.
            return null
        }
        val countKey = RecentEntries.COUNT
        var count = getOrDefault(prefs, countKey, 0L) as Long
        // Eviction happens exactly when adding would bring the count to 30. From a stored count of
        // 29, one value is evicted, the count drops to 28 and the add below writes 29 again.
        if (count + 1L == 30L) {
            // At the limit, the smallest stored value is dropped from its set.
            val stored = getOrDefault(prefs, countKey, 0L) as Long
            var oldestSet: Set<String> = HashSet()
            var oldest: String? = null
            // Scans every set-valued preference for the smallest string by natural order. On a
            // tie, the first found is kept.
            for ((key, value) in prefs.asMap()) {
                if (value is Set<*>) {
                    for (item in value as Set<String>) {
                        // Items not smaller than the current smallest are skipped, so only a
                        // strictly smaller item replaces it.
                        if (oldest != null && oldest.compareTo(item) <= 0) {
                            continue
                        }
                        groupName = key.name
                        oldestSet = value
                        oldest = item
                    }
                }
            }
            // The set is copied before removal, and the copy is written back under a key rebuilt
            // from the name of the key it came from.
            val remaining = HashSet<String?>(oldestSet)
            remaining.remove(oldest)
            prefs[stringSetPreferencesKey(groupName)] = remaining as Set<String>
            // The count is recomputed from the stored value, so the increment below brings it back
            // to that value.
            count = stored - 1L
            prefs[countKey] = count
        }
        // The existing set is copied into a new HashSet before adding, and the new set is written
        // back rather than the stored one being changed in place.
        val values = HashSet(getOrDefault(prefs, groupKey, HashSet<String>()) as Collection<String>)
        values.add(entry)
        prefs[groupKey] = values
        // The last-entry value is updated only on this path, after the group set and the count.
        prefs[countKey] = count + 1L
        prefs[lastKey] = entry
        return null
    }

    /**
     * Kind 19: writes only the notification and kiosk fields that differ from the stored profile
     * into the JSON body. Booleans are sent as 1 or 0.
     */
    private fun writeNotificationSettings(arg: Any?): Any? {
        val json = arg as JsonObjectBuilder
        val prefs = first as ProfileChanges
        val profile = second as Profile
        // Email preference is compared as 0/1 values and written only when it changed.
        val wasEmail = if (profile.emailNotices) 1 else 0
        val email = if (prefs.sendsEmailPerBooking) 1 else 0
        if (email != wasEmail) {
            json.put("sendEmail", email)
        }
        // SMS is written only as 0, and only when the profile has SMS enabled and the preference
        // is explicitly false. A null preference writes nothing.
        if (profile.smsEnabled) {
            if (prefs.sendsSMSPerBooking == false) {
                json.put("sendSMS", 0)
            }
        }
        // Ads consent is nullable. Null or an unchanged value writes nothing; otherwise the new
        // value goes out as 1 or 0.
        var ads = prefs.agreesToAds
        if (ads != null) {
            if (ads == profile.adsConsent) {
                ads = null
            }
            if (ads != null) {
                json.put("agreeAds", if (ads) 1 else 0)
            }
        }
        // The kiosk name visibility flag is written only when it changed.
        val wasShown = if (profile.showNameOnKiosk) 1 else 0
        val shown = if (prefs.showsNameOnKiosk) 1 else 0
        if (shown != wasShown) {
            json.put("showNameOnKiosk", shown)
        }
        val name = prefs.nameOnKiosk.trim()
        // The name is written only while it is shown and when the trimmed text differs from the
        // stored one, with a missing stored name treated as "". An empty entry over a missing name
        // writes nothing.
        if (shown != 0) {
            val previous = profile.kioskName
            if (name != (previous ?: "")) {
                json.put("nameOnKiosk", name)
            }
        }
        return Unit
    }

    /**
     * Kind 20: writes the profile form into the JSON body. The names are trimmed, and a nested
     * "data" object is filled by the kind 19 writer from the changes (second) and the stored
     * profile (third): the notification and kiosk fields that differ.
     */
    private fun writeProfile(arg: Any?): Any? {
        val json = arg as JsonObjectBuilder
        val form = first as ProfileForm
        json.put("email", form.normalizedEmail)
        json.put("firstName", form.firstName.trim())
        json.put("lastName", form.lastName.trim())
        json.put("patronymic", form.patronymic.trim())
        // The nested object is built by the writer passed as the builder action.
        json.putJsonObject("data") { PageBinder(second as ProfileChanges, third as Profile, null as Any?, 19).invoke(this) }
        return Unit
    }

    /**
     * Kind 21: binds a section header row: the title into the TextView in first, and one colored
     * dot per section color into the LinearLayout in second.
     */
    private fun bindSectionHeader(arg: Any?): Any? {
        val row = arg as SectionRow
        (first as TextView).text = row.title
        val dots: ViewGroup = second as LinearLayout
        dots.removeAllViews()
        for (color in row.colors) {
            val parent: View = third as ViewGroup
            // Each dot is a 7 dp oval with a 4 dp end margin. Dots are recreated on every bind
            // after the container is cleared.
            val size = dpToPx(parent.context, 7)
            val dot = View(parent.context)
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            shape.setColor(color)
            dot.background = shape
            val params: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(size, size)
            params.marginEnd = dpToPx(parent.context, 4)
            dots.addView(dot, params)
        }
        return Unit
    }

    /**
     * Kind 22: applies a duration chosen by index to the current slot pick, keeping its start and
     * setting the end to start plus the duration.
     */
    private fun pickDuration(arg: Any?): Any? {
        val index = arg as Int
        val viewModel = (first as SlotPicker).viewModel()
        val duration = (third as SlotOptions).durations[index]
        val pick = second as app.schedule2.SchedulePick
        // Only applies when the booking's current pick still equals the one this binder was built
        // for. A click that arrives after the pick changed is ignored.
        if (viewModel.pageState.value.schedule.picked == pick) {
            val start = pick.range.start
            viewModel.selectSlot(pick.roomID, pick.day, start, start + duration)
        }
        return Unit
    }

    /**
     * Kind 23: applies a start time chosen by index for a place and date, keeping the current
     * pick's length where the schedule allows it.
     */
    private fun pickStart(arg: Any?): Any? {
        val index = arg as Int
        val viewModel = (first as SlotPicker).viewModel()
        val ref = second as SlotRef
        val placeId = ref.placeId
        val start = (third as SlotOptions).starts[index].toInt()
        val page = viewModel.pageState.value
        // The loaded schedule's column of that place and day; its next boundary after a start is
        // the end of the free span running from it.
        val schedule = page.roomSchedule
        if (schedule != null) {
            val date = ref.date
            val day = schedule[placeId, date]
            if (day != null) {
                val pick = page.schedule.picked
                // The length comes from the current pick, or 60 when nothing is picked.
                val maxLength = if (pick != null) pick.range.minutes else 60
                val end = day.schedule.getRemainingSpan(start)
                // The end is clamped to the day's next boundary after the start. For start 600, a
                // boundary at 630 and length 60, min(60, 30) gives 600 to 630. With no boundary
                // nothing is selected.
                val range = if (end != null) TimeRange(start, Math.min(maxLength, end - start) + start) else null
                if (range != null) {
                    viewModel.selectSlot(placeId, date, range.start, range.end)
                }
            }
        }
        return Unit
    }

    /**
     * Routes the argument to the branch for kind. Every page binding returns Unit; the preference
     * branch returns null.
     */
    override fun invoke(arg: Any?): Any? {
        // The slots are copied into locals once, and the inline branches below read the locals.
        val third = third
        val second = second
        val first = first
        when (kind) {
            // Kind 0: stores a checked flag for the place held in an ObjectRef. The ref's value is
            // read at call time, so a place set after construction is used; a null place stores
            // nothing.
            0 -> {
                val checked = arg as Boolean
                val place = (first as Ref.ObjectRef<Place?>).element
                if (place != null) {
                    val viewModel = (second as MainFragment).viewModel
                    val tab = (third as PageState).navigation.tab
                    // The flag key is "placeAbout.<tab>.<placeId>", so the same place keeps a
                    // separate flag on each tab.
                    val key = "placeAbout." + tab.name + "." + place.id
                    viewModel.savedState[key] = checked
                }
                return Unit
            }
            // Kind 1: builds map clusters from the loaded map content, one per place with a
            // location. It updates the MapPanel only when the clusters changed, keeping the
            // selection and camera where possible.
            1 -> {
                arg as PageState
                val content = (second as MainFragment).viewModel.mapViewModel.state.value.content
                val loaded = content as? MapLoaded
                if (loaded != null) {
                    val markers = third as ListPanel
                    // Entries are grouped by place in first-seen order, so clusters keep the order
                    // of the loaded entries.
                    val grouped = LinkedHashMap<Place, MutableList<Any?>>()
                    for (entry in loaded.entries) {
                        grouped.getOrPut(entry.place) { ArrayList() }.add(entry)
                    }
                    val clusters = ArrayList<PlaceCluster>()
                    for ((place, entries) in grouped) {
                        val location = place.location
                        // Places without a location get no cluster, and their entries do not
                        // appear on the map.
                        val cluster = if (location == null) {
                            null
                        } else {
                            val mapped = ArrayList<Any?>(entries.size)
                            for (entry in entries) {
                                mapped.add(markers.markerFor(entry as app.mapdata.MapEntry, loaded.filter, null))
                            }
                            PlaceCluster(place.id, place.name, location, mapped)
                        }
                        if (cluster != null) {
                            clusters.add(cluster)
                        }
                    }
                    val map = first as MapPanel
                    // An unchanged cluster list leaves the panel alone, including the camera and
                    // the selection.
                    if (map.clusters != clusters) {
                        val wasEmpty = map.clusters.isEmpty()
                        val camera = map.camera
                        // The first time clusters appear, the camera starts from the saved initial
                        // position; after that it starts from where the camera is now.
                        val savedPosition = if (wasEmpty) map.initialCamera else camera.currentPosition()
                        val oldLocations = LinkedHashMap<Int, Any?>()
                        for (cluster in map.clusters) {
                            oldLocations[cluster.id] = cluster.location
                        }
                        val newLocations = LinkedHashMap<Int, Any?>()
                        for (cluster in clusters) {
                            newLocations[cluster.id] = cluster.location
                        }
                        // Compares cluster id to location maps, so changes inside clusters that
                        // leave every location the same do not move the camera.
                        val sameLocations = oldLocations == newLocations
                        map.clusters = clusters
                        val ids = ArrayList<Int>(clusters.size)
                        for (cluster in clusters) {
                            ids.add(cluster.id)
                        }
                        // Selected ids that no longer match a cluster are dropped. The false
                        // argument passes through to select.
                        map.select(map.selectedIds.intersect(ids.toSet()), false)
                        // When locations changed, the initial position and saved offset are
                        // cleared and the camera fits all cluster locations, starting from the
                        // saved position.
                        if (!sameLocations) {
                            map.initialCamera = null
                            map.scrollOffset = 0.0
                            val locations = ArrayList<Any?>(map.clusters.size)
                            for (cluster in map.clusters) {
                                locations.add(cluster.location)
                            }
                            camera.fitTo(locations, savedPosition)
                        } else {
                            // With the same locations, the previous scroll offset is restored
                            // instead.
                            map.restoreOffset(map.scrollOffset)
                        }
                    }
                }
                return Unit
            }
            // Kind 2: shows the place picker with formatted rows for the selected ids. The loading
            // message is shown only while the page loads, and the rows stay null until a catalog
            // exists.
            2 -> {
                val page = arg as PageState
                val catalog = page.catalog
                val rows = if (catalog != null) (third as PlaceFormatter).rows(catalog, page.selectedIds) else null
                val loadingText = (second as MainFragment).getString(2131690024)
                val message = if (page.loading) loadingText else null
                (first as PlacePicker).show(message, rows)
                return Unit
            }
            // Kind 3: binds the side menu: profile header, balance, unread count, ticket update
            // badge, language and cache size. The menu layout is rebuilt only when the login or
            // session-loading state changes.
            3 -> {
                val page = arg as PageState
                val fragment = second as MainFragment
                var profile: Profile? = fragment.viewModel.profileViewModel.state.value.profile
                val cache = fragment.viewModel.cacheController.value.state.value
                val texts = third as TextResources
                val loggedIn = page.loggedIn
                if (!loggedIn) {
                    profile = null
                }
                var fullName: String? = null
                if (profile != null) {
                    // Full name joins the first and last name with a space and drops null parts. A
                    // blank result, or no profile, shows no name line.
                    fullName = listOfNotNull(profile.firstName, profile.lastName).joinToString(" ")
                }
                if (profile == null || fullName!!.isBlank()) {
                    fullName = null
                }
                val phone = if (profile != null) formatPhone(profile.phone) else null
                val context = texts.context
                var balance = page.balance
                // The balance shows only when positive; zero or negative hides the value.
                val balanceText: String? = if (balance != null) {
                    if (balance.kopecks <= 0L) {
                        balance = null
                    }
                    if (balance != null) formatMoney(context, balance) else null
                } else {
                    null
                }
                // Zero unread hides the count, and values above 99 show "99+". For 150 unread the
                // text is "99+".
                val unread: Int? = page.unreadCount.takeIf { it > 0 }
                val unreadText = if (unread != null) {
                    if (unread > 99) "99+" else unread.toString()
                } else {
                    null
                }
                // English locales get one language label resource and all others another.
                val languageLabel = if (Locale.getDefault().language == "en") 2131690359 else 2131690361
                val updates = page.ticketUpdates
                val hasTicketUpdates = updates.complaints || updates.improvements
                val language = context.getString(languageLabel)
                val cacheBytes = cache.size
                // Cache size is formatted as a short file size. A null size falls back to a string
                // resource and disables the item.
                val cacheSize = if (cacheBytes != null) Formatter.formatShortFileSize(context, cacheBytes.toLong()) else null
                val menu = first as MenuPanel
                val sessionLoading = page.sessionLoading
                val menuContext = menu.context
                // The cached login and session flags on the menu decide the rebuild. Other changes
                // only update the texts on the existing views.
                if (menu.shownPrimary as Boolean? != loggedIn || menu.shownSecondary as Boolean? != sessionLoading) {
                    menu.shownPrimary = loggedIn
                    menu.shownSecondary = sessionLoading
                    val binding = menu.views as SectionBinding
                    (binding.photosScroll as LinearLayout).isVisible = loggedIn && !sessionLoading
                    val container = binding.root as LinearLayout
                    container.removeAllViews()
                    val header: ProfileHeader?
                    if (sessionLoading) {
                        // While the session loads, the menu shows just a label and has no profile
                        // header.
                        container.addView(menu.label(menuContext.getString(2131690363)))
                        header = null
                    } else if (loggedIn) {
                        // When logged in, the header column holds name and phone, followed by the
                        // profile, balance, an item with an icon, messages and one more item, each
                        // with its own click code.
                        val column = LinearLayout(container.context)
                        column.orientation = LinearLayout.VERTICAL
                        column.setPadding(menu.dp(16), menu.dp(13), menu.dp(16), menu.dp(12))
                        val nameView = TextView(container.context)
                        nameView.textSize = 17.0f
                        nameView.typeface = fontsOf(nameView).buttonTypeface()
                        nameView.setTextColor(ContextCompat.getColor(nameView.context, 2131034154))
                        val phoneView = TextView(container.context)
                        phoneView.textSize = 17.0f
                        phoneView.typeface = fontsOf(phoneView).regularTypeface()
                        phoneView.setTextColor(ContextCompat.getColor(phoneView.context, 2131034154))
                        phoneView.setPadding(0, menu.dp(2), 0, 0)
                        column.addView(nameView)
                        column.addView(phoneView)
                        container.addView(column)
                        menu.divider(container, 16, 1.0f)
                        val profileItem = menu.item(container, 2131690428, null, MenuClick(menu, 0))
                        menu.divider(container, 16, 1.0f)
                        val balanceItem = menu.item(container, 2131690467, null, MenuClick(menu, 1))
                        menu.divider(container, 16, 1.0f)
                        menu.item(container, 2131690401, 2131165420, MenuClick(menu, 2))
                        menu.divider(container, 56, 1.0f)
                        val messagesItem = menu.item(container, 2131690404, null, MenuClick(menu, 3))
                        menu.divider(container, 16, 1.0f)
                        menu.item(container, 2131690435, null, MenuClick(menu, 4))
                        // The header keeps the views that later binds update, so those binds need
                        // not rebuild the layout.
                        header = ProfileHeader(column, nameView, phoneView, profileItem, balanceItem, messagesItem)
                    } else {
                        // When logged out, the menu shows a prompt and a sign-in item with a fixed
                        // view id and a highlighted title color.
                        val minHeight = menu.dp(52)
                        val prompt = menu.label(container.context.getString(2131690358))
                        prompt.textSize = 15.0f
                        prompt.includeFontPadding = false
                        prompt.gravity = 16
                        prompt.minHeight = minHeight
                        prompt.setPaddingRelative(menu.dp(16), menu.dp(12), menu.dp(16), menu.dp(12))
                        container.addView(prompt)
                        menu.divider(container, 16, 0.55f)
                        val signIn = menu.item(container, 2131690364, null, (menu.links as LoginLinks).onSignIn)
                        (signIn.root as LinearLayout).id = 2131296755
                        val signInTitle = signIn.title as TextView
                        signInTitle.minHeight = minHeight
                        signInTitle.setTextColor(ContextCompat.getColor(container.context, 2131034113))
                        header = null
                    }
                    // Stored so that binds without a rebuild can still reach the header views; it
                    // is null in the loading and logged-out layouts.
                    menu.current = header
                }
                // Header updates run on every bind, rebuild or not.
                val header = menu.current as ProfileHeader?
                if (header != null) {
                    val nameView = header.name
                    nameView.text = fullName
                    nameView.isVisible = fullName != null
                    val phoneView = header.phone
                    phoneView.text = phone
                    phoneView.isVisible = phone != null
                    // The name and phone column hides only when both are missing.
                    header.column.isVisible = !(fullName == null && phone == null)
                    val profileItem = header.profileItem
                    (profileItem.badge as View).isVisible = page.showProfileBadge
                    (profileItem.badge as View).contentDescription = menuContext.getString(2131690612)
                    (header.balanceItem.value as TextView).text = balanceText
                    (header.messagesItem.value as TextView).text = unreadText
                }
                val supportItem = menu.firstSlot as ViewSlots
                (supportItem.badge as View).isVisible = hasTicketUpdates
                (supportItem.badge as View).contentDescription = menuContext.getString(2131690975)
                val languageItem = menu.secondSlot as ViewSlots
                (languageItem.value as TextView).visibility = View.VISIBLE
                (languageItem.value as TextView).text = language
                val cacheItem = menu.thirdSlot as ViewSlots
                (cacheItem.value as TextView).visibility = View.VISIBLE
                // Without a cache size, the fallback text shows and the item is disabled.
                val cacheText = cacheSize ?: menuContext.getString(2131690013)
                (cacheItem.value as TextView).text = cacheText
                (cacheItem.root as LinearLayout).isEnabled = !cache.clearing && cacheSize != null
                val cleared = cache.cleared
                // The cleared dialog opens only when cleared turns true, because the flag holds
                // the value from the previous bind.
                if (cleared && !menu.flag) {
                    menu.shownDialog = AlertDialog.Builder(menuContext).setMessage(2131690355)
                        .setPositiveButton(android.R.string.ok, null).show()
                }
                // Stores this bind's cleared value for the next comparison.
                menu.flag = cleared
                return Unit
            }
            // Kind 4: opens a door for the booking id in first. It logs an analytics event with
            // the door kind before asking the view model; a null booking id does nothing.
            4 -> {
                val door = arg as Door
                val bookingId = first as Long?
                if (bookingId != null) {
                    val analytics = (third as PrototypeApp).analytics()
                    val doorKind = door.code
                    analytics.trackButtonTap(EventCategory.DOOR, EventSource.BOOKING, "access", Pair("door_kind", doorKind))
                    (second as MainFragment).viewModel.openDoor(bookingId, door)
                }
                return Unit
            }
            // Kind 5: binds the order screen from the OrderViewModel in third. It works out empty,
            // error, wait and button texts, rebuilds option rows when the options change and
            // updates each row from its order line.
            5 -> {
                val page = arg as PageState
                val state = (third as OrderViewModel).readState.value
                val texts = second as TextResources
                // Login is required only when logged out and no session is loading.
                val loginRequired = !page.loggedIn && !page.sessionLoading
                val error = state.failure
                var errorText = error?.message
                // A blank or missing error message counts as none.
                if (error == null || errorText == null || errorText.isBlank()) {
                    errorText = null
                }
                val noOptions = state.types.isEmpty()
                val context = texts.context
                // The empty state shows only when there are no options and an error exists, using
                // the error's text or a generic string.
                val emptyText: String? = if (noOptions && error != null) {
                    errorText ?: context.getString(2131690808)
                } else {
                    null
                }
                // After submitting, a fixed confirmation string replaces any error text.
                if (state.sent != null) {
                    errorText = context.getString(2131690817)
                } else {
                    val limit = state.invalid
                    if (limit != null) {
                        // Limit errors map by ordinal to four messages; three of them take 20, 500
                        // and 5000 as format arguments.
                        errorText = when (limit.ordinal) {
                            0 -> context.getString(2131690809)
                            1 -> context.getString(2131690815, 20)
                            2 -> context.getString(2131690797, 500)
                            3 -> context.getString(2131690802, 5000)
                            else -> throw NoWhenBranchMatchedException()
                        }
                    } else if (error?.code == CardReadError.INVALID_MEDIA) {
                        // An invalid-media upload error gets its own message.
                        errorText = context.getString(2131690947)
                    } else if (emptyText == null && error != null) {
                        // Any other error becomes inline error text only when the empty state is
                        // not already showing it, with a generic string when the message is
                        // missing.
                        if (errorText == null) {
                            errorText = context.getString(2131690805)
                        }
                    } else {
                        errorText = null
                    }
                }
                val uploading = state.sending
                val orderId = state.sent
                // With an order id the button shows a fixed label. During multi-step progress it
                // shows the next step number and the total, so progress (2, 5) passes 3 and 5.
                val buttonText: String = if (orderId != null) {
                    context.getString(2131690957)
                } else {
                    val progress = state.progress
                    // Progress counts only while first is below second; at (5, 5) it falls through
                    // to the uploading or default label.
                    if (progress != null && progress.first < progress.second) {
                        context.getString(2131690976, progress.first + 1, progress.second)
                    } else if (uploading) {
                        context.getString(2131690966)
                    } else {
                        context.getString(2131690811)
                    }
                }
                val options = state.types
                // The spinner shows while loading, or while there are no options and no empty
                // text, but never when login is required.
                val showProgress = !loginRequired && (state.loading || options.isEmpty() && emptyText == null)
                val wait = state.waitSeconds
                val waitText = if (wait != null) context.getString(2131690812, wait) else null
                // Busy while uploading or once an order id exists; inputs and the submit button
                // are disabled then.
                val busy = uploading || orderId != null
                val lines = state.chosen
                val comment = state.description
                val submitted = state.sent != null
                val ui = OrderUi(
                    options, lines, comment, showProgress, loginRequired, emptyText, errorText, waitText,
                    wait, busy, buttonText, submitted
                )
                val screen = first as OrderScreen
                // The previous UI decides whether the option rows must be rebuilt and whether to
                // scroll to the top.
                val previous = screen.lastUi as OrderUi?
                screen.lastUi = ui
                val binding = screen.binding as OrderBinding
                binding.progress.isVisible = showProgress
                binding.optionsHeader.isVisible = !loginRequired && !options.isEmpty() && waitText == null
                val emptyView = binding.emptyText
                // The empty view also serves as the login prompt, with its own string resource.
                emptyView.isVisible = !(emptyText == null && !loginRequired)
                emptyView.text = if (loginRequired) (screen.context as Context).getString(2131690813) else emptyText
                binding.loginView.isVisible = loginRequired
                binding.emptyImage.isVisible = !loginRequired && emptyText != null
                val waitView = binding.waitText
                waitView.isVisible = waitText != null
                waitView.text = waitText
                binding.waitImage.isVisible = wait != null
                val errorView = binding.errorText
                errorView.isVisible = errorText != null
                errorView.text = errorText
                val submitButton = binding.submitButton
                submitButton.text = buttonText
                submitButton.isVisible = !submitted
                submitButton.isEnabled = !busy
                binding.doneImage.isVisible = submitted
                binding.doneText.isVisible = submitted
                val commentInput = binding.commentInput
                commentInput.isEnabled = !busy
                // The comment is reset only when it differs, so typing keeps the cursor.
                if (commentInput.text.toString() != comment) {
                    commentInput.setText(comment)
                }
                // Option rows are rebuilt when the options list differs from the previous UI's,
                // always on the first bind. Existing rows are cleared from the screen first.
                if (previous?.options != options) {
                    screen.clearRows()
                    val container: ViewGroup = binding.optionList
                    container.removeAllViews()
                    val rows = ArrayList<OptionRow>(options.size)
                    for (option in options) {
                        val view = (screen.inflater as LayoutInflater).inflate(2131427401, container, false)
                        container.addView(view)
                        val cameraButton = ViewBindings.findChildViewById<Button>(view, 2131297030)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297030))
                        val fileButton = ViewBindings.findChildViewById<Button>(view, 2131297032)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297032))
                        val countText = ViewBindings.findChildViewById<TextView>(view, 2131297033)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297033))
                        val details = ViewBindings.findChildViewById<LinearLayout>(view, 2131297034)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297034))
                        val photosRow = ViewBindings.findChildViewById<LinearLayout>(view, 2131297038)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297038))
                        val galleryButton = ViewBindings.findChildViewById<Button>(view, 2131297041)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297041))
                        val noteInput = ViewBindings.findChildViewById<EditText>(view, 2131297042)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297042))
                        val noteRow = ViewBindings.findChildViewById<LinearLayout>(view, 2131297043)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297043))
                        val minusButton = ViewBindings.findChildViewById<Button>(view, 2131297044)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297044))
                        val photosScroll = ViewBindings.findChildViewById<HorizontalScrollView>(view, 2131297051)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297051))
                        val plusButton = ViewBindings.findChildViewById<Button>(view, 2131297052)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297052))
                        val toggle = ViewBindings.findChildViewById<Switch>(view, 2131297053)
                            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297053))
                        val root = view as LinearLayout
                        val rowBinding = SectionBinding(
                            root, cameraButton, fileButton, countText, details, photosRow, galleryButton,
                            noteInput, noteRow, minusButton, photosScroll, plusButton, toggle
                        )
                        rows.add(OptionRow(screen, option, rowBinding))
                    }
                    screen.rows = rows
                }
                // Runs on every bind for each row, reading that option's line from the lines map
                // by option key.
                for (row in screen.rows as Iterable<OptionRow>) {
                    val key = row.key
                    val line = ui.lines[key] as OrderLine?
                    val previousLine = row.line
                    row.line = line
                    // The row's updating flag is true only while the views below are set
                    // programmatically, and false again before the photos are handled.
                    row.updating = true
                    val rowBinding = row.binding
                    val toggle = rowBinding.toggle as Switch
                    toggle.isChecked = line != null
                    val rowBusy = ui.busy
                    val editable = !rowBusy
                    toggle.isEnabled = editable
                    (rowBinding.details as LinearLayout).isVisible = line != null
                    val owner = row.screen
                    if (line != null) {
                        // The minus button needs a count above 1 and the plus button a count below
                        // 100, both only while not busy.
                        val count = line.count
                        (rowBinding.countText as TextView).text = (owner.context as Context).getString(2131690798, count)
                        (rowBinding.minusButton as Button).isEnabled = !rowBusy && count > 1
                        (rowBinding.plusButton as Button).isEnabled = !rowBusy && count < 100
                        val noteInput = rowBinding.noteInput as EditText
                        noteInput.isEnabled = editable
                        val shownNote = noteInput.text.toString()
                        val note = line.comment
                        if (shownNote != note) {
                            noteInput.setText(note)
                        }
                        // A line can hold at most five photos; the three add buttons disable at
                        // five.
                        val canAdd = !rowBusy && line.photos.size < 5
                        (rowBinding.cameraButton as Button).isEnabled = canAdd
                        (rowBinding.galleryButton as Button).isEnabled = canAdd
                        (rowBinding.fileButton as Button).isEnabled = canAdd
                    }
                    row.updating = false
                    // Photo views are rebuilt only when the line's photo list changed. A line
                    // removed or added counts as changed when its photos differ from null.
                    val samePhotos = previousLine?.photos == line?.photos
                    val photosRow: ViewGroup = rowBinding.photosRow as LinearLayout
                    if (!samePhotos) {
                        val photos = line?.photos ?: emptyList()
                        // Cancels the row's earlier photo job before clearing the views, so a late
                        // job cannot add stale photos.
                        row.cancelPhotos()
                        photosRow.removeAllViews()
                        (rowBinding.photosScroll as HorizontalScrollView).isVisible = !photos.isEmpty()
                        row.photoJob = (owner.scope as CoroutineScope).launch {
                            owner.showPhotos(photos, row, rowBusy)
                        }
                    }
                    // Enables each photo child's button on every bind, whether or not the photos
                    // were rebuilt.
                    val childCount = photosRow.childCount
                    for (index in 0 until childCount) {
                        (StatusBinding.bind(photosRow.getChildAt(index)).secondary as ImageButton).isEnabled = editable
                    }
                }
                // Scrolls to the top only when a wait time first appears, not on every bind while
                // it stays.
                if (previous?.waitSeconds == null && ui.waitSeconds != null) {
                    binding.scroll.smoothScrollTo(0, 0)
                }
                return Unit
            }
            // Kind 6: builds the map list of the selected places. Places without a location are
            // left out, and a status message covers loading, missing catalog and empty results.
            6 -> {
                val page = arg as PageState
                val catalog = page.catalog
                val items: ArrayList<MapPlace>?
                if (catalog != null) {
                    val formatter = third as PlaceFormatter
                    val selected = page.selectedIds
                    // The Presenter narrows the catalog to the selected ids before the cards are
                    // formatted.
                    val places = Presenter(catalog).filterSelected(selected).items()
                    items = ArrayList()
                    for (item in places) {
                        val place = item.place
                        val location = place.location
                        // A place without a location gets no map entry.
                        val mapPlace = if (location == null) {
                            null
                        } else {
                            val card = formatter.placeCard(item, "map-" + place.id, false)
                            var tagline = card.tagline
                            // A card without a tagline takes the first category's note, through a
                            // copy of the card.
                            if (tagline == null) {
                                tagline = item.place.categories.firstOrNull()?.note
                            }
                            val copy = card.copy(tagline = tagline)
                            val hours = place.bookingHours
                            // Opening hours show as "opens – closes" with an en-dash.
                            val hoursText = PlaceFormatter.formatTime(hours.openMinute) + " \u2013 " + PlaceFormatter.formatTime(hours.closeMinute)
                            MapPlace(copy, location, hoursText)
                        }
                        if (mapPlace != null) {
                            items.add(mapPlace)
                        }
                    }
                } else {
                    items = null
                }
                // Loading takes precedence; otherwise the message explains a missing catalog or an
                // empty list.
                var message: String? = (second as MainFragment).getString(2131690024)
                if (!page.loading) {
                    message = null
                }
                val mapList = first as PlaceMapList
                val statusView = mapList.status
                if (message == null) {
                    val context = mapList.context
                    message = if (items == null) {
                        context.getString(2131690013)
                    } else if (items.isEmpty()) {
                        context.getString(2131690072)
                    } else {
                        null
                    }
                }
                showText(statusView, message)
                val list = mapList.list
                // The list and its optional divider show only with at least one item.
                list.isVisible = items != null && !items.isEmpty()
                mapList.listDivider?.isVisible = list.visibility == View.VISIBLE
                // The list refreshes only when the items differ from those shown.
                if (mapList.items != items) {
                    mapList.items = items
                    mapList.refresh()
                }
                return Unit
            }
            // Kinds 7 to 12 go to the private binders above.
            7 -> return bindChat(arg)
            8 -> return bindPlaceSections(arg)
            9 -> return bindTicketForm(arg)
            10 -> return bindAccountDeletion(arg)
            11 -> return bindCodes(arg)
            12 -> return bindKeys(arg)
            // Kind 13: shows the QR image and code of the key named in the current navigation
            // entry, re-rendering only when the QR value changes.
            13 -> {
                val page = arg as PageState
                val state = (second as MainFragment).viewModel.profileViewModel.state.value
                val ui = (third as Presenter).profileUi(state, page.loggedIn)
                // The key is found by comparing its code with the navigation entry's key code; no
                // match shows nothing.
                val selectedCode = page.navigation.currentDestination().keyCode
                val panel = first as ListPanel
                val key = ui.keys.firstOrNull { it.code == selectedCode }
                // The QR value last shown is cached on the panel, so an unchanged value skips
                // rendering.
                val same = panel.shownCode as String? == key?.qr
                val binding = panel.views as QrBinding
                val image = binding.image as ImageView
                if (!same) {
                    panel.shownCode = key?.qr
                    val drawable: BitmapDrawable? = if (key != null) {
                        // A render failure of the type caught here leaves the image empty and
                        // hidden.
                        try {
                            panel.qrDrawable(key.qr)
                        } catch (e: WriterException) {
                            null
                        }
                    } else {
                        null
                    }
                    image.setImageDrawable(drawable)
                    image.isVisible = drawable != null
                    (binding.code as TextView).text = key?.code
                }
                // Caption order: image shown, then loading, then the fallback string resource.
                val caption = if (image.visibility == View.VISIBLE) 2131690203 else if (ui.loadState.loading) 2131690013 else 2131690201
                (binding.caption as TextView).setText(caption)
                return Unit
            }
            14 -> return bindWallet(arg)
            15 -> return bindTopUp(arg)
            16 -> return bindInfoPage(arg)
            17 -> return bindTickets(arg)
            18 -> return rememberEntry(arg)
            19 -> return writeNotificationSettings(arg)
            20 -> return writeProfile(arg)
            21 -> return bindSectionHeader(arg)
            22 -> return pickDuration(arg)
            23 -> return pickStart(arg)
            else -> {
                // Any other kind: toggles a filter option in its group's current selection,
                // treating a missing entry as an empty list.
                val checked = arg as Boolean
                val filters = first as FilterPanel
                val selection = filters.filterState.filters
                val group = second as app.mapdata.FilterGroup
                // The stored list is only read; the update below receives a new list.
                var current: List<Int> = emptyList()
                val stored = selection[group.id] as List<Int>?
                if (stored != null) {
                    current = stored
                }
                val value = (third as app.mapdata.FilterOption).id
                // Checking adds the option id at the end and unchecking removes its first
                // occurrence. For [1, 3], checking 5 gives [1, 3, 5] and unchecking 3 gives [1].
                filters.updateSelected(group.id, if (checked) current + value else current - value)
                return Unit
            }
        }
    }

    /**
     * Kind 18 constructor: the entry goes to first, the target group name to second and the set
     * key to third, matching what rememberEntry reads.
     */
    constructor(index: RecentEntries, entry: String, group: String, key: Preferences.Key<*>) {
        kind = 18
        first = entry
        second = group
        third = key
    }

    /**
     * General constructor with the fragment fixed in second, used by the kinds that read a
     * MainFragment from that slot.
     */
    constructor(first: Any?, third: Any?, fragment: MainFragment, kind: Int) {
        this.kind = kind
        this.first = first
        this.third = third
        second = fragment
    }

    /**
     * Fully general constructor; the caller must pass slot values that match what the chosen kind
     * casts them to.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }
}

// The place list's reading of a Place: a closed place is hidden, a premium-class place is
// highlighted, and its "categories" are its metro stations (a station's line colours are the
// section's dots, its walk time the entry's note; stations spelt alike share a section).
private val Place.hidden: Boolean get() = isClosed
private val Place.highlighted: Boolean get() = level == ServiceClass.PREMIUM
private val Place.categories: List<MetroStation> get() = metro
private val MetroStation.colors: List<String> get() = lines
private val MetroStation.note: String? get() = walkTime
