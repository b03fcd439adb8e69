/*
 * Turns one object type into many one-argument callbacks, with an integer kind fixed at
 * construction picking what each instance does. Each constructor hands the receiver, owner class,
 * method name and signature to the FunctionReferenceImpl base and records the kind. invoke then
 * casts the argument and receiver to the types that kind expects, and either forwards to a method
 * on the receiver or does the work inline. The inline work includes compare-and-set updates of
 * state flows, assembling the support web chat screen and rendering a photo row page. The kind 4
 * branch creates a kind 3 instance of this same class so the chat controller can send file chooser
 * intents back to the activity. A receiver whose type does not match the kind fails with
 * ClassCastException only when invoke runs, not at construction.
 */
package app.booking2

import A1.ChatHelper
import B0.MenuRenderer
import app.api.ChatActionFunction
import B3.ValueSelector
import app.navigation.AppScreen
import app.navigation.AppRoute
import app.common.BookingUtils
import app.booking3.TitledLink
import app.model2.RoomRecipient
import app.model2.PlaceRecipient
import app.model2.ChatRecipient
import app.filter.AmenityFilterState
import app.payments.BillingRequestKey
import app.navigation2.NavigationMenus
import app.booking4.RepeatRule
import Q0.RouteBuilder
import app.sequence.ActionHolder
import kotlinx.coroutines.CompletionHandler
import V3.ChatBinding
import V3.MenuButtonBinding
import app.booking5.BookingHostFragment
import app.booking5.BookingViewModel
import app.booking5.CartRepeatState
import app.booking5.ClickDispatcher2
import app.booking5.FlagUpdater
import app.booking5.FunctionRefAdapter
import app.booking5.Page
import app.booking5.SavedBooking
import app.update.PhotoRowPresenter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBindings
import app.booking6.MapLauncher
import review.ReviewEditor
import java.text.NumberFormat
import kotlin.jvm.internal.FunctionReferenceImpl
import app.chat.WebChatController
import place.psycho.prototype.MainActivity
import place.psycho.prototype.R
import y.F_2

// Bound function references taking one argument; kind selects the target method.
class FunctionReferenceDispatcher : FunctionReferenceImpl, (Any?) -> Any? {
    /**
     * Read only by invoke and never changed after construction. Kinds 0 through 28 each have their
     * own branch. Any other value, including 29, falls to the default branch, which casts the
     * receiver to BookingViewModel and the argument to RepeatRule.
     */
    val kind: Int

    /**
     * Passes every metadata value through unchanged. The kind 4 branch uses this form to build a
     * kind 3 reference on MainActivity. The caller must pick a kind whose branch casts the
     * receiver to the type passed here.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        kind: Int,
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.kind = kind
    }

    /**
     * Always produces kind 0, which formats a PointsScope into a String using the holder's
     * getString.
     */
    constructor(holder: ResourceUtilsHolder) : super(
        1,
        holder,
        ResourceUtilsHolder::class.java,
        "scope",
        "scope(Lplace/psycho/entities/account/PointsScope;)Ljava/lang/String;",
        0,
    ) {
        this.kind = 0
    }

    /**
     * Always produces kind 1, which forwards a Throwable to the handler's invoke.
     */
    constructor(handler: CompletionHandler) : super(1, handler, Function1::class.java, "invoke", "invoke(Ljava/lang/Throwable;)V", 0) {
        this.kind = 1
    }

    /**
     * The metadata always names openDraleVel whatever kind is given. invoke treats only 19 and
     * 25 as fragment calls, and both do the same thing.
     */
    constructor(fragment: BookingHostFragment, kind: Int) : super(
        1,
        fragment,
        BookingHostFragment::class.java,
        "openDraleVel",
        "openDraleVel(Lplace/psycho/prototype/adapters/presenters/bookings/WayInViewModel\$Link;)V",
        0,
    ) {
        this.kind = kind
    }

    /**
     * Both metadata strings come from the kind, so the two when blocks must list the same cases in
     * the same order. For example, kind 16 yields "toggleFavorite" and "toggleFavorite(I)V", and
     * any unlisted kind, such as 2, yields the dismissServerNotice pair.
     */
    constructor(viewModel: BookingViewModel, kind: Int) : super(
        1,
        viewModel,
        BookingViewModel::class.java,
        when (kind) {
            5 -> "reserveSearch"
            6, 16 -> "toggleFavorite"
            7, 17, 26 -> "openRoom"
            8 -> "openInvoice"
            9 -> "openFiscalReceipt"
            10 -> "openRepeatBooking"
            11 -> "openOwnReview"
            12 -> "showCanceledBookings"
            13 -> "editCartRepeatRule"
            14 -> "openSearchCategory"
            23 -> "placeCategoryTitle"
            27 -> "openSchedule"
            28 -> "chooseRepeatMode"
            29 -> "editRepeatRule"
            else -> "dismissServerNotice"
        },
        when (kind) {
            5 -> "reserveSearch(Ljava/lang/String;)V"
            6, 16 -> "toggleFavorite(I)V"
            7, 17, 26 -> "openRoom(I)V"
            8 -> "openInvoice(Ljava/lang/String;)V"
            9 -> "openFiscalReceipt(Lplace/psycho/entities/billing/FiscalReceiptID;)V"
            10 -> "openRepeatBooking(J)V"
            11 -> "openOwnReview(I)V"
            12 -> "showCanceledBookings(Z)V"
            13 -> "editCartRepeatRule(Lplace/psycho/entities/bookings/RepeatRule;)V"
            14 -> "openSearchCategory(Ljava/lang/String;)V"
            23 -> "placeCategoryTitle(Ljava/lang/String;)Ljava/lang/String;"
            27 -> "openSchedule(I)V"
            28 -> "chooseRepeatMode(Z)V"
            29 -> "editRepeatRule(Lplace/psycho/entities/bookings/RepeatRule;)V"
            else -> "dismissServerNotice(J)V"
        },
        0,
    ) {
        this.kind = kind
    }

    /**
     * Always produces kind 18, the large inline page render in invoke.
     */
    constructor(presenter: PhotoRowPresenter) : super(
        1,
        presenter,
        PhotoRowPresenter::class.java,
        "render",
        "render(Lplace/psycho/prototype/Page;)V",
        0,
    ) {
        this.kind = 18
    }

    /**
     * Always produces kind 24, which hands an address string to MapLauncher.browser.
     */
    constructor(launcher: MapLauncher) : super(1, launcher, MapLauncher::class.java, "browser", "browser(Ljava/lang/String;)V", 0) {
        this.kind = 24
    }

    /**
     * Only kind 21 is described as editText; every other kind is described as editStars. invoke
     * reads 21 as a text edit and 20 as a star edit.
     */
    internal constructor(editor: ReviewEditor, kind: Int) : super(
        1,
        editor,
        ReviewEditor::class.java,
        if (kind == 21) "editText" else "editStars",
        if (kind == 21) "editText(Ljava/lang/String;)V" else "editStars(I)V",
        0,
    ) {
        this.kind = kind
    }

    /**
     * Only kind 15 is described as openFromDocument; every other kind is described as
     * openSupportWebChat, which invoke handles as kind 4.
     */
    constructor(activity: MainActivity, kind: Int) : super(
        1,
        activity,
        MainActivity::class.java,
        if (kind == 15) "openFromDocument" else "openSupportWebChat",
        if (kind == 15) "openFromDocument\$app_release(Landroid/net/Uri;)V" else "openSupportWebChat(Ljava/lang/String;)V",
        0,
    ) {
        this.kind = kind
    }

    /**
     * The result depends on the branch: a Boolean for kind 3, a String or null for kinds 0 and 23,
     * and Unit for the rest. Early returns inside branches leave invoke directly with the same
     * kind of value.
     */
    override fun invoke(p1: Any?): Any? {
        val result: Any? = when (kind) {
            // Kind 0: ResourceUtilsHolder.scope(PointsScope): String
            0 -> {
                // A NamedPointsScope with a name becomes a formatted string containing that name,
                // and one without a name falls back to a fixed string. A DetailedPointsScope
                // appends " (detail)" when detail is present; for example, a name of "A" with a
                // detail of "B" gives the formatted text followed by " (B)". Any other PointsScope
                // subtype throws NoWhenBranchMatchedException.
                val scope = p1 as ChatRecipient
                val holder = receiver as ResourceUtilsHolder
                when (scope) {
                    is PlaceRecipient -> {
                        val name = scope.name
                        if (name != null) holder.getString(2131691033, name) else holder.getString(2131691036)
                    }
                    is RoomRecipient -> scope.roomName?.let { name ->
                        holder.getString(2131691034, name) + (scope.placeName?.let { " ($it)" } ?: "")
                    } ?: holder.getString(2131691037)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // Kind 1: CompletionHandler.invoke(Throwable): Unit
            1 -> {
                val cause = p1 as Throwable
                (receiver as CompletionHandler).invoke(cause)
            }
            // Kind 2: BookingViewModel.dismissServerNotice(Long): Unit
            2 -> {
                // A compare-and-set loop clears the notice only if its id equals the argument and
                // otherwise writes back the same value. The loop retries whenever another writer
                // changed the flow between the read and the set. Example: dismissing 7 while
                // notice 7 is shown gives null, and dismissing 8 leaves notice 7 in place.
                val noticeId = (p1 as Number).toLong()
                val flow = (receiver as BookingViewModel).serverNotice
                while (true) {
                    val prev = flow.value
                    val next = if (prev != null && prev.id == noticeId) null else prev
                    if (flow.compareAndSet(prev, next)) break
                }
                Unit
            }
            // Kind 3: MainActivity.chooseWebChatFiles(Intent): Boolean
            3 -> {
                // Returns false, meaning the intent was not taken, when a file callback is already
                // pending or the action is neither GET_CONTENT nor OPEN_DOCUMENT. The pending
                // check means only one chooser request can be in flight at a time.
                val intent = p1 as Intent
                val activity = receiver as MainActivity
                if (activity.fileCallback != null || intent.action !in listOf("android.intent.action.GET_CONTENT", "android.intent.action.OPEN_DOCUMENT")) {
                    false
                } else {
                    // Without an active web chat there is nowhere to deliver the chosen files, so
                    // invoke returns false at once.
                    val webChat = activity.webChat ?: return false
                    // The callback is stored before launching so the result handler can find it.
                    // It is cleared again on both failure paths so the pending check above does
                    // not block later requests.
                    activity.fileCallback = webChat
                    try {
                        activity.startLauncher.launch(intent)
                        true
                    } catch (e: ActivityNotFoundException) {
                        activity.fileCallback = null
                        false
                    } catch (e: SecurityException) {
                        activity.fileCallback = null
                        false
                    }
                }
            }
            // Kind 4: MainActivity.openSupportWebChat(String): Unit
            4 -> {
                // Does nothing unless navigation is currently on SUPPORT_CHAT and the lifecycle
                // has at least reached STARTED.
                val url = p1 as String
                val activity = receiver as MainActivity
                val state = activity.viewModel().state.value
                if (state.currentScreen() != AppScreen.SUPPORT_CHAT) return Unit
                val lifecycle = activity.lifecycle
                if (lifecycle.currentState < Lifecycle.State.STARTED) return Unit
                // Clears any overlay and closes an existing chat first, so no more than one chat
                // frame ends up in the host.
                activity.dismissOverlay()
                ChatHelper.close(activity)
                // The frame is inflated without attaching it. It is added to the host only after
                // the controller is built, so a failed build leaves the host untouched.
                val chatFrame = activity.layoutInflater.inflate(R.layout.screen_chat, activity.webChatHost, false) as FrameLayout
                // Every child view is required. A missing id throws NullPointerException with the
                // resource name of that id.
                val chatBinding = ChatBinding(
                    chatFrame,
                    ViewBindings.findChildViewById<FrameLayout>(chatFrame, R.id.native_chat) ?: throw NullPointerException("Missing required view with ID: ${chatFrame.resources.getResourceName(R.id.native_chat)}"),
                    ViewBindings.findChildViewById<ImageButton>(chatFrame, R.id.chat_settings_button) ?: throw NullPointerException("Missing required view with ID: ${chatFrame.resources.getResourceName(R.id.chat_settings_button)}"),
                    ViewBindings.findChildViewById<ImageButton>(chatFrame, R.id.chat_back_button) ?: throw NullPointerException("Missing required view with ID: ${chatFrame.resources.getResourceName(R.id.chat_back_button)}"),
                    ViewBindings.findChildViewById<FrameLayout>(chatFrame, R.id.chat_web_host) ?: throw NullPointerException("Missing required view with ID: ${chatFrame.resources.getResourceName(R.id.chat_web_host)}"),
                    ViewBindings.findChildViewById<LinearLayout>(chatFrame, R.id.chat_web_loading) ?: throw NullPointerException("Missing required view with ID: ${chatFrame.resources.getResourceName(R.id.chat_web_loading)}"),
                    ViewBindings.findChildViewById<LinearLayout>(chatFrame, R.id.chat_web_options) ?: throw NullPointerException("Missing required view with ID: ${chatFrame.resources.getResourceName(R.id.chat_web_options)}"),
                    ViewBindings.findChildViewById<ProgressBar>(chatFrame, R.id.chat_web_progress) ?: throw NullPointerException("Missing required view with ID: ${chatFrame.resources.getResourceName(R.id.chat_web_progress)}"),
                    ViewBindings.findChildViewById<Button>(chatFrame, R.id.chat_web_retry) ?: throw NullPointerException("Missing required view with ID: ${chatFrame.resources.getResourceName(R.id.chat_web_retry)}"),
                    ViewBindings.findChildViewById<TextView>(chatFrame, R.id.chat_web_title) ?: throw NullPointerException("Missing required view with ID: ${chatFrame.resources.getResourceName(R.id.chat_web_title)}"),
                )
                // The controller receives four callbacks: a ChatActionFunction with kind 4, a kind
                // 3 dispatcher for file choosing, an ActionHolder, and the close of the support web chat. If construction throws any RuntimeException, the URL is
                // handed to handleWebLink instead and nothing else changes.
                val controller = try {
                    WebChatController(
                        chatBinding,
                        activity,
                        activity.webChatHost.getChildAt(0),
                        activity.findViewById<View>(R.id.main),
                        Uri.parse(url),
                        ChatActionFunction(4, activity).let { open -> { uri: Uri -> open(uri); Unit } },
                        FunctionReferenceDispatcher(1, activity, MainActivity::class.java, "chooseWebChatFiles", "chooseWebChatFiles(Landroid/content/Intent;)Z", 0, 3)
                            .let { choose -> { chosen: Intent -> choose(chosen) as Boolean } },
                        ActionHolder<Unit>(1, activity),
                        { ChatHelper.close(activity) },
                    )
                } catch (e: RuntimeException) {
                    activity.handleWebLink(url)
                    return Unit
                }
                // The new controller and the signed-in flag from the state read earlier are stored
                // on the activity, the chrome view is hidden, and then the frame is shown.
                activity.webChat = controller
                activity.webChatSignedIn = state.signedIn
                activity.findViewById<View>(R.id.chrome)?.visibility = View.GONE
                activity.webChatHost.addView(chatFrame)
                // The chat starts expanded only if the activity is already RESUMED; STARTED alone
                // leaves it collapsed.
                controller.setExpanded(lifecycle.currentState >= Lifecycle.State.RESUMED)
            }
            // Kind 5: BookingViewModel.reserveSearch(String): Unit
            5 -> {
                val query = p1 as String
                (receiver as BookingViewModel).reserveSearch(query)
            }
            // Kind 6: BookingViewModel.toggleFavorite(Int): Unit
            6 -> {
                // Casting to Number accepts any boxed numeric argument before narrowing it with
                // toInt. Kinds 16 and 22 forward to the same call.
                val roomId = (p1 as Number).toInt()
                (receiver as BookingViewModel).toggleFavorite(roomId)
            }
            // Kind 7: BookingViewModel.openRoom(Int): Unit
            7 -> {
                val roomId = (p1 as Number).toInt()
                (receiver as BookingViewModel).openRoom(roomId)
            }
            // Kind 8: BookingViewModel.openInvoice(String): Unit
            8 -> {
                val token = p1 as String
                (receiver as BookingViewModel).openInvoice(token)
            }
            // Kind 9: BookingViewModel.openFiscalReceipt(FiscalReceiptID): Unit
            9 -> {
                // Ignored unless the user is signed in and navigation is on RECEIPTS. The billing
                // object is reset, given the receipt key and refreshed before the RECEIPT page
                // opens, so that page never shows an older request.
                val key = p1 as BillingRequestKey
                val vm = receiver as BookingViewModel
                if (!vm.state.value.signedIn || vm.state.value.currentScreen() != AppScreen.RECEIPTS) return Unit
                val billing = vm.billing()
                billing.reset()
                billing.request = key
                billing.refresh()
                vm.openPage(AppRoute(AppScreen.RECEIPT), false)
            }
            // Kind 10: BookingViewModel.openRepeatBooking(Long): Unit
            10 -> {
                val bookingId = (p1 as Number).toLong()
                (receiver as BookingViewModel).openRepeatBooking(bookingId)
            }
            // Kind 11: BookingViewModel.openOwnReview(Int): Unit
            11 -> {
                val roomId = (p1 as Number).toInt()
                (receiver as BookingViewModel).openOwnReview(roomId)
            }
            // Kind 12: BookingViewModel.showCanceledBookings(Boolean): Unit
            12 -> {
                // A compare-and-set loop replaces only showCanceled and copies
                // every other field from the latest state.
                val show = p1 as Boolean
                val flow = (receiver as BookingViewModel).mutableState
                while (true) {
                    val prev = flow.value
                    val next = prev.copy(showCanceled = show)
                    if (flow.compareAndSet(prev, next)) break
                }
                Unit
            }
            // Kind 13: BookingViewModel.editCartRepeatRule(RepeatRule): Unit
            13 -> {
                // Ignored unless navigation is on CART_REPEAT and no check is running. The running
                // cart repeat job is cancelled first so it cannot write its result over the new
                // rule.
                val rule = p1 as RepeatRule
                val vm = receiver as BookingViewModel
                val state = vm.state.value
                if (state.currentScreen() != AppScreen.CART_REPEAT || state.cartRepeat.checking) return Unit
                vm.cartRepeatJob?.cancel()
                val flow = vm.mutableState
                while (true) {
                    val prev = flow.value
                    // A fresh CartRepeatState built from the rule replaces the old one whole,
                    // dropping any of its earlier fields.
                    val next = prev.copy(cartRepeat = CartRepeatState(rule))
                    if (flow.compareAndSet(prev, next)) break
                }
                Unit
            }
            // Kind 14: BookingViewModel.openSearchCategory(String): Unit
            14 -> {
                val categoryId = p1 as String
                (receiver as BookingViewModel).openSearchCategory(categoryId)
            }
            // Kind 15: MainActivity.openFromDocument(Uri): Unit
            15 -> {
                val uri = p1 as Uri
                (receiver as MainActivity).openFromDocument(uri)
            }
            // Kind 16: BookingViewModel.toggleFavorite(Int): Unit
            16 -> {
                val roomId = (p1 as Number).toInt()
                (receiver as BookingViewModel).toggleFavorite(roomId)
            }
            // Kind 17: BookingViewModel.openRoom(Int): Unit
            17 -> {
                val roomId = (p1 as Number).toInt()
                (receiver as BookingViewModel).openRoom(roomId)
            }
            // Kind 18: PhotoRowPresenter.render(Page): Unit
            18 -> {
                // Rendering is skipped when the page equals the last one rendered. That makes
                // repeated emissions of an equal page free, and lastPage is updated before any
                // view work.
                val page = p1 as Page
                val presenter = receiver as PhotoRowPresenter
                if (page == presenter.lastPage) return Unit
                presenter.lastPage = page
                val destination = presenter.route
                val catalog = page.catalog
                // The destination's own placeId wins; otherwise the place comes from the catalog
                // room. Example: placeId null and roomId 5, where catalog room 5 has placeId 2,
                // gives a target placeId of 2.
                val placeId = destination.placeID ?: catalog?.getRoomById(destination.roomID)?.placeId
                val target = destination.copy(placeID = placeId)
                val room = catalog?.getRoomById(target.roomID)
                val place = catalog?.getPlaceById(target.placeID)
                val screen = destination.screen
                // Screens are matched by ordinal here.
                val title = when (screen.ordinal) {
                    14, 17 -> place?.name
                    15 -> room?.name
                    else -> null
                }
                val binding = presenter.binding
                val context = presenter.context
                binding.title.text = title ?: context.getString(ChatHelper.titleRes(screen))
                val subtitle: String? = when (screen.ordinal) {
                    // Ordinal 0 shows a fixed notice only when there is no current reservation.
                    0 -> if (page.reservation() == null) context.getString(2131690394) else null
                    // The place's non-blank fields are joined with newlines, tags are joined with
                    // " · ", and the verified text is included only for verified places.
                    14, 17 -> if (place != null) {
                        val tags = place.tags.joinToString(" \u00b7 ", transform = ValueSelector(20, context))
                        val verifiedText = context.getString(2131690018).takeIf { place.verified }
                        listOfNotNull(place.address, place.subtitle, tags, place.description, verifiedText)
                            .filter { !it.isBlank() }
                            .joinToString("\n")
                    } else {
                        null
                    }
                    // The area is formatted with the default-locale number format. requireNotNull
                    // holds because a non-null room could only have come from the catalog.
                    15 -> if (room != null) {
                        val texts = presenter.roomFormatter.format(requireNotNull(catalog), room)
                        val areaText = room.area?.let {
                            context.getString(2131690011, NumberFormat.getNumberInstance().format(it.toDouble()))
                        }
                        listOfNotNull(texts.headline, room.description, areaText, texts.details)
                            .filter { !it.isBlank() }
                            .joinToString("\n")
                    } else {
                        null
                    }
                    // The gallery subtitle shows a fixed message only when the catalog is loaded
                    // and the room's photos, or the place's when there is no room, are missing or
                    // empty.
                    21 -> if (catalog != null) {
                        val galleryPhotos = if (room != null) room.photos else place?.photos
                        if (galleryPhotos == null || galleryPhotos.isEmpty()) context.getString(2131690016) else null
                    } else {
                        null
                    }
                    // The reserved room is shown by catalog name, or as "#id" when it is not in
                    // the catalog, followed by the formatted reservation.
                    35 -> {
                        val selection = page.reservation()?.selection
                        if (selection != null) {
                            val roomId = selection.roomId
                            val reservedRoom = catalog?.getRoomById(roomId)
                            val roomName = if (reservedRoom != null) reservedRoom.name else "#$roomId"
                            roomName + "\n" + ChatHelper.formatReservation(context, selection)
                        } else {
                            null
                        }
                    }
                    else -> null
                }
                val subtitleView = binding.subtitle
                // A null subtitle hides the view instead of showing empty text.
                subtitleView.visibility = if (subtitle != null) View.VISIBLE else View.GONE
                subtitleView.text = subtitle
                val inCatalog = screen in listOf(
                    AppScreen.PLACES,
                    AppScreen.PLACE,
                    AppScreen.ROOMS,
                    AppScreen.ROOM,
                    AppScreen.GALLERY,
                    AppScreen.WAY_IN,
                )
                val loading = page.loading
                // The first matching condition wins. Example: ROOM with no catalog while loading
                // takes the first branch rather than the missing-room branch. RESERVATIONS and
                // MORE outside the catalog get no message.
                val messageRes: Int? = when {
                    inCatalog && catalog == null -> if (loading) 2131690024 else 2131690013
                    screen == AppScreen.ROOM && room == null || screen == AppScreen.PLACE && place == null -> 2131690017
                    screen == AppScreen.WAY_IN && place == null -> 2131690017
                    !inCatalog && screen !in listOf(AppScreen.RESERVATIONS, AppScreen.MORE) -> 2131690461
                    else -> null
                }
                val messageView = binding.message
                messageView.visibility = if (messageRes != null) View.VISIBLE else View.GONE
                if (messageRes != null) {
                    messageView.setText(messageRes)
                }
                // The spinner appears only for catalog screens that are still loading.
                binding.progress.visibility = if (inCatalog && loading) View.VISIBLE else View.GONE
                // Ordinals 14, 15 and 21 take place, room, or room-else-place photos; every other
                // screen, and any null, gives an empty list.
                val photos = when (screen.ordinal) {
                    14 -> place?.photos
                    15 -> room?.photos
                    21 -> if (room != null) room.photos else place?.photos
                    else -> null
                } ?: emptyList()
                // The favorite button appears only on ROOM, and only for a room that is bookable
                // and not hidden.
                val favoriteRoom = if (room == null || screen != AppScreen.ROOM || !room.bookable || room.hidden) null else room
                // The photo area stays visible when it has photos or hosts the favorite button.
                binding.photos.visibility = if (photos.isEmpty() && favoriteRoom == null) View.GONE else View.VISIBLE
                val favoriteButton = binding.favoriteButton
                favoriteButton.visibility = if (favoriteRoom != null) View.VISIBLE else View.GONE
                if (favoriteRoom != null) {
                    val favorites = page.favorites
                    val saved = favorites.saved
                    val favoriteIds = saved?.payload?.rooms?.ids
                    // Favorites are enabled only when the page is not loading and the saved list
                    // is not stale. A pending favorite change locks the button.
                    val favoriteState = AmenityFilterState(
                        (favoriteIds ?: emptyList()).toSet(),
                        locked = favorites.pendingChange != null,
                        enabled = !page.loading && (saved == null || !saved.stale),
                    )
                    // Clicks are routed to the view model's toggleFavorite through an adapter of
                    // kind 12.
                    val toggle = FunctionRefAdapter(1, presenter.model, BookingViewModel::class.java, "toggleFavorite", "toggleFavorite(I)V", 0, 12)
                    BookingUtils.bindToggleButton(favoriteButton, favoriteRoom.id, favoriteState) { id -> toggle(id) }
                }
                // The index is reset to 0 only when the photo list actually changes, so
                // re-rendering the same photos keeps the current position.
                if (photos != presenter.photoList) {
                    presenter.photoList = photos
                    presenter.selectedIndex = 0
                    presenter.refresh()
                }
                // This reads presenter.photoList after the update above, so the indicator reflects
                // the list that is now showing.
                binding.pageIndicator.visibility =
                    if (screen == AppScreen.GALLERY && presenter.photoList.size > 1) View.VISIBLE else View.GONE
                val showRoute = place != null && screen in listOf(AppScreen.PLACE, AppScreen.ROOM, AppScreen.WAY_IN)
                binding.route.visibility = if (showRoute) View.VISIBLE else View.GONE
                binding.actions.visibility = if (screen != AppScreen.WAY_IN) View.VISIBLE else View.GONE
                val wayIn = if (showRoute) {
                    // A cached route only counts while its key still matches the page.
                    val cachedRoute = page.routeCache?.takeIf { it.key == page.routeKey() }?.route
                    // With no matching cached route, a route is built from the place alone, with
                    // the other inputs null or empty.
                    val route = cachedRoute ?: RouteBuilder.build(place, null, null, page.signedIn, null, emptyList())
                    presenter.routeRenderer.render(route, false)
                } else {
                    null
                }
                presenter.routeView.bind(wayIn)
                val menu = binding.menu
                val inflater = LayoutInflater.from(context)
                // The menu is cleared and rebuilt on every render that gets past the lastPage
                // check.
                menu.removeAllViews()
                if (screen == AppScreen.RESERVATIONS) {
                    // Reservations are ordered by the first selector, with ties broken by the
                    // second.
                    val order = compareBy<SavedBooking>(ValueSelector(21), ValueSelector(22))
                    for (reservation in page.reservations.sortedWith(order)) {
                        val selection = reservation.selection
                        val button = MenuButtonBinding.inflate(inflater, menu, true).root
                        val reservedRoom = catalog?.getRoomById(selection.roomId)
                        val roomName = if (reservedRoom != null) reservedRoom.name else "#${selection.roomId}"
                        button.text = roomName + "\n" + ChatHelper.formatReservation(context, selection)
                        ChatHelper.styleFor(button).applyTo(button)
                        button.setOnClickListener(ClickDispatcher2(presenter, 7, reservation))
                    }
                }
                val supportAvailable = page.supportInfo != null && !page.network.isOffline()
                // On RESERVATION the menu targets the reserved room instead of the destination's
                // room.
                val menuTarget = if (screen == AppScreen.RESERVATION) {
                    target.copy(roomID = page.reservation()?.selection?.roomId)
                } else {
                    target
                }
                val hasReservation = screen != AppScreen.RESERVATIONS && page.reservation() != null
                // A ROOM or PLACE screen that shows a catalog message gets no menu sections at
                // all.
                val sections = if (inCatalog && messageRes != null && (screen == AppScreen.ROOM || screen == AppScreen.PLACE)) {
                    emptyList()
                } else {
                    NavigationMenus.buildLinks(menuTarget, page.signedIn, hasReservation, supportAvailable, catalog)
                }
                for (section in sections) {
                    val items = section.links
                    // Empty sections are skipped completely, header included.
                    if (items.isNotEmpty()) {
                        val headerRes = section.heading
                        if (headerRes != null) {
                            // The header is inflated unattached and then added by hand; a null
                            // result throws before the cast to TextView.
                            val header = inflater.inflate(2131427392, menu, false)
                            menu.addView(header)
                            if (header == null) {
                                throw NullPointerException("rootView")
                            }
                            val headerText = header as TextView
                            headerText.setText(headerRes)
                            ChatHelper.styleFor(headerText).applyTo(headerText)
                            F_2.h(headerText, true)
                        }
                        // PIN items get the current reservation id. On MORE, the INVOICES label
                        // gets the unpaid count appended, so 3 unpaid gives the title followed by
                        // " · 3"; a count of 0 leaves the item as it is.
                        val entries = items.map { item ->
                            val itemTarget = item.route
                            val itemScreen = itemTarget.screen
                            if (itemScreen == AppScreen.PIN) {
                                item.copy(route = itemTarget.copy(bookingID = page.reservation()?.id))
                            } else if (screen == AppScreen.MORE && itemScreen == AppScreen.INVOICES) {
                                val unpaid = page.unpaidInvoices
                                if (unpaid > 0) {
                                    item.copy(labelText = context.getString(item.label) + " \u00b7 " + unpaid)
                                } else {
                                    item
                                }
                            } else {
                                item
                            }
                        }
                        // On WAY_IN with the route drawn inline, the MAPS_CHOOSER entry is
                        // dropped.
                        val visibleEntries = entries.filter {
                            !(screen == AppScreen.WAY_IN && showRoute && it.route.screen == AppScreen.MAPS_CHOOSER)
                        }
                        MenuRenderer.render(menu, visibleEntries, presenter.model, false)
                    }
                }
                Unit
            }
            // Kind 19: BookingHostFragment.openDraleVel(WayInViewModel.Link): Unit
            19 -> {
                // Kind 25 repeats this exact call.
                val link = p1 as TitledLink
                (receiver as BookingHostFragment).openDraleVel(link)
            }
            // Kind 20: ReviewEditor.editStars(Int): Unit
            20 -> {
                // A null state stays null. While the review is not loaded or is saving, the state
                // is written back unchanged, so edits during a save are discarded.
                val stars = (p1 as Number).toInt()
                val flow = (receiver as ReviewEditor).editorState
                while (true) {
                    val prev = flow.value
                    val next = prev?.let {
                        if (!it.loaded || it.saving) it
                        else it.copy(stars = stars)
                    }
                    if (flow.compareAndSet(prev, next)) break
                }
                Unit
            }
            // Kind 21: ReviewEditor.editText(String): Unit
            21 -> {
                // Follows the same rules as the star edit and replaces only the text.
                val commentText = p1 as String
                val flow = (receiver as ReviewEditor).editorState
                while (true) {
                    val prev = flow.value
                    val next = prev?.let {
                        if (!it.loaded || it.saving) it
                        else it.copy(text = commentText)
                    }
                    if (flow.compareAndSet(prev, next)) break
                }
                Unit
            }
            // Kind 22: BookingViewModel.toggleFavorite(Int): Unit
            22 -> {
                val roomId = (p1 as Number).toInt()
                (receiver as BookingViewModel).toggleFavorite(roomId)
            }
            // Kind 23: BookingViewModel.placeCategoryTitle(String): String?
            23 -> {
                // Looks up the category in the interface language and returns its title, or null when
                // there is no such category.
                val categoryId = p1 as String
                val vm = receiver as BookingViewModel
                val language = if (app.util.LocaleUtils.isLanguage("en")) app.equipment.EquipmentId.ENGLISH else app.equipment.EquipmentId.RUSSIAN
                val categoryTitle = (vm.container.baggageLazy.value as app.search2.CategoryRepository)
                    .findSearchCategory(language, categoryId)
                    ?.title
                categoryTitle
            }
            // Kind 24: MapLauncher.browser(String): Unit
            24 -> {
                val address = p1 as String
                (receiver as MapLauncher).openUrl(address)
            }
            // Kind 25: BookingHostFragment.openDraleVel(WayInViewModel.Link): Unit
            25 -> {
                val link = p1 as TitledLink
                (receiver as BookingHostFragment).openDraleVel(link)
            }
            // Kind 26: BookingViewModel.openRoom(Int): Unit
            26 -> {
                val roomId = (p1 as Number).toInt()
                (receiver as BookingViewModel).openRoom(roomId)
            }
            // Kind 27: BookingViewModel.openSchedule(Int): Unit
            27 -> {
                val scheduleId = (p1 as Number).toInt()
                (receiver as BookingViewModel).openSchedule(scheduleId)
            }
            // Kind 28: BookingViewModel.chooseRepeatMode(Boolean): Unit
            28 -> {
                // No state is changed here; the flag is emitted to the view model wrapped in
                // FlagUpdater.
                val use = p1 as Boolean
                (receiver as BookingViewModel).emit(FlagUpdater(use))
                Unit
            }
            // Default: BookingViewModel.editRepeatRule(RepeatRule): Unit
            else -> {
                // The rule is emitted wrapped in a ChatActionFunction of kind 6 rather than
                // applied directly.
                val rule = p1 as RepeatRule
                (receiver as BookingViewModel).emit(ChatActionFunction(6, rule))
                Unit
            }
        }
        return result
    }
}
