/*
 * Turns a single bound function reference into many different callbacks, chosen by an integer
 * kind. The primary constructor stores the kind alongside the reference metadata. The secondary
 * constructors fill in the receiver class, member name and JVM signature for a given kind. invoke
 * then casts the single argument and the bound receiver to the types that kind expects and runs
 * the matching action. Kinds 5 and 9 to 11 are suspend entry points: the argument is the caller's
 * continuation, and the result may be the suspension marker rather than a value.
 */
package app.booking5

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.net.Uri
import android.view.View
import app.account.PassportPresenter
import app.account.SuspendingRequest
import app.auth2.SessionResult
import app.account2.PickerError
import app.api.ApiSuspendLambda
import app.auth2.RequestRunner
import app.auth2.SessionLoader
import app.booking6.MapLauncher
import app.booking6.OptionDialogListener
import app.bookings.dto.TextEscaper
import app.chart.SortOrder
import app.helpers.AppHelpers
import app.map.FilterPanel
import app.map.PhotoSelectionPanel
import app.map.PickerOptionCallback
import app.map.SearchClickHandler
import app.persistence.PaymentStateStore
import app.registration.PassportPage
import app.search.SearchDraft
import app.ui.LoadFileBitmapCoroutine
import app.ui.TempUriGrant
import app.ui.VerifyCodeScreen
import app.ui2.GalleryOverlay
import app.ui2.LevelBitmapDrawable
import app.ui2.MapPanel
import app.ui2.PlacesView
import app.ui2.SelectionDialog
import app.ui2.SlideshowView
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import place.psycho.prototype.MainActivity

/**
 * Bound function reference whose [kind] selects which member of the
 * receiver it calls.
 */
class FunctionRefAdapter(
        arity: Int,
        target: Any?,
        clazz: Class<*>,
        name: String,
        sig: String,
        flags: Int,
        val kind: Int,
) : FunctionReferenceImpl(arity, target, clazz, name, sig, flags), Function1<Any?, Any?> {

    /**
     * Every branch casts both p and receiver without checking first, so passing the wrong argument
     * type for a kind throws ClassCastException. Most branches return Unit; kinds 17 to 20 and the
     * fallback branch return the computed value.
     */
    override operator fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val page = p as PassportPage
                val owner = receiver as BookingHostFragment
                // The picker is launched only when startPassport accepts the page; when it returns
                // false, nothing is launched and no problem is reported.
                if (owner.viewModel.passportPresenter.startPassport(page)) {
                    try {
                        // A missing activity for the image request is caught and reported as
                        // PICKER_UNAVAILABLE instead of crashing the fragment.
                        owner.imageLauncher.launch(AppHelpers.imageRequest())
                    } catch (e: ActivityNotFoundException) {
                        owner.viewModel.passportPresenter.loadPage(PickerError.PICKER_UNAVAILABLE)
                    }
                }
                return Unit
            }
            1 -> {
                val page = p as PassportPage
                val owner = receiver as BookingHostFragment
                if (owner.viewModel.passportPresenter.startPassport(page)) {
                    try {
                        // The launcher is given two MIME types, so both images and PDF documents
                        // can be picked.
                        owner.permissionsLauncher.launch(arrayOf("image/*", "application/pdf"))
                    } catch (e: ActivityNotFoundException) {
                        owner.viewModel.passportPresenter.loadPage(PickerError.PICKER_UNAVAILABLE)
                    }
                }
                return Unit
            }
            2 -> {
                val page = p as PassportPage
                val owner = receiver as BookingHostFragment
                if (owner.viewModel.passportPresenter.startPassport(page)) {
                    val grant =
                            try {
                                // The temporary grant is created before launching; if the file
                                // cannot be created, UNREADABLE is shown and nothing is launched.
                                owner.viewModel.tempFiles.createTempGrant()
                            } catch (e: IOException) {
                                owner.viewModel.passportPresenter.loadPage(PickerError.UNREADABLE)
                                return Unit
                            }
                    // The grant is stored on the view model before the launch so that it stays
                    // reachable while the external activity is running.
                    owner.viewModel.pendingGrant = grant
                    try {
                        owner.contactLauncher.launch(grant.uri)
                    } catch (e: ActivityNotFoundException) {
                        // On launch failure, the stored grant is cleared and the grant is revoked
                        // and its file deleted, so no stale temporary file or permission remains.
                        owner.viewModel.pendingGrant = null
                        grant.revokeAndDelete()
                        owner.viewModel.passportPresenter.loadPage(PickerError.PICKER_UNAVAILABLE)
                    }
                }
                return Unit
            }
            3 -> {
                val page = p as PassportPage
                val owner = receiver as PassportPresenter
                // Removal is ignored while a page is being chosen or the presenter is busy, so a
                // pick that is in progress cannot lose its page.
                if (owner.draftState.value.choosing != null ||
                                owner.state.value.busy
                )
                        return Unit
                val current = owner.draftState.value
                // The problem is cleared together with the removal, so an earlier error does not
                // outlive the page it concerned.
                owner.draftFlow.value = current.copy(pages = current.pages - page, problem = null)
                return Unit
            }
            4 -> {
                val uri = p as Uri
                (receiver as MainActivity).openExternalPage(uri)
                return Unit
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val c = p as Continuation<Any?>
                val it = receiver as TempUriGrant
                val read: suspend () -> Any? = {
                    withContext(Dispatchers.IO, LoadFileBitmapCoroutine(it, it.contextHolder, null))
                }
                // The suspend block runs directly in the caller's continuation. The call returns
                // the loaded value if it finished at once, or the suspension marker if it is still
                // reading on the IO dispatcher.
                return read.startCoroutineUninterceptedOrReturn(c)
            }
            6 -> {
                val agreed = p as Boolean
                (receiver as PaymentStateStore).prefs.edit().putBoolean("sign_in_policy_accepted", agreed).apply()
                return Unit
            }
            7 -> {
                val number = p as String
                (receiver as VerifyCodeScreen).dialNumber(number)
                return Unit
            }
            8 -> {
                val number = p as String
                (receiver as VerifyCodeScreen).dialNumber(number)
                return Unit
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val session: Continuation<Any?> = p as Continuation<Any?>
                val owner = receiver as SessionLoader
                val load: suspend () -> Any? = { owner.checkSession(ApiSuspendLambda(owner, null, 9)) }
                // As in kind 5, p is the caller's continuation, and the return value is either the
                // session check result or the suspension marker.
                return load.startCoroutineUninterceptedOrReturn(session)
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val c = p as Continuation<Any?>
                val owner = receiver as SessionLoader
                // The deletion request itself: SuspendingRequest variant 4 reads the loader from its
                // third slot and answers with the SessionResult.
                @Suppress("UNCHECKED_CAST")
                val load: suspend () -> Any? = { owner.checkSession(SuspendingRequest(4, null, null, owner) as suspend () -> SessionResult) }
                return load.startCoroutineUninterceptedOrReturn(c)
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val c = p as Continuation<Any?>
                val owner = receiver as RequestRunner
                val load: suspend () -> Any? = { owner.runRequest(ApiSuspendLambda(owner, null, 11)) }
                return load.startCoroutineUninterceptedOrReturn(c)
            }
            12 -> {
                // The reference names toggleFavorite(I)V: the room id's favourite mark flips. Any
                // Number is accepted and truncated to Int.
                val p = (p as Number).toInt()
                (receiver as BookingViewModel).toggleFavorite(p)
                return Unit
            }
            13 -> {
                val title = p as String
                val owner = receiver as MapLauncher
                val context = owner.context
                // The two dialog entries come from fixed string resources. The listener receives
                // the title and the same options array so it can map a tapped index back to its
                // label.
                val options = arrayOf(context.getString(2131691062), context.getString(2131691059))
                AlertDialog.Builder(context)
                        .setTitle(title)
                        .setItems(options, OptionDialogListener(title, owner, options))
                        .show()
                return Unit
            }
            14 -> {
                val id = p as Int?
                val owner = receiver as MapPanel
                // The id is stored before the callback and refresh run, so both see the new
                // selection; a null id passes through the same way.
                owner.selectedId = id
                owner.onSelectAction.invoke(id)
                owner.refresh()
                return Unit
            }
            15 -> {
                val p = p as String
                val owner = receiver as SelectionDialog
                // Toggles membership: add returns false when the tag is already present, which
                // triggers removal. For example, tapping "a" twice leaves the set without "a".
                if (!owner.selected.add(p)) owner.selected.remove(p)
                owner.updateSelection()
                // toSet hands the listener a snapshot, so later toggles do not change a set it
                // already received; outside search mode the listener is not called.
                if (owner.searchMode) owner.selectionListener.invoke(owner.selected.toSet())
                return Unit
            }
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val tags = p as Set<String>
                val owner = receiver as PlacesView
                // Scrolls to the position just past the current places with zero offset before the
                // filter listener runs.
                owner.layoutManager.scrollToPositionWithOffset(owner.currentPlaces?.size ?: 0, 0)
                owner.listener.filter.invoke(tags)
                return Unit
            }
            17 -> {
                val p = (p as Number).toInt()
                return (receiver as GalleryOverlay).photoAt(p)
            }
            18 -> {
                val p = (p as Number).toInt()
                return (receiver as GalleryOverlay).step(p)
            }
            19 -> {
                val p = (p as Number).toInt()
                return (receiver as GalleryOverlay).photoAt(p)
            }
            20 -> {
                val p = (p as Number).toInt()
                return (receiver as GalleryOverlay).step(p)
            }
            21 -> {
                val progress = (p as Number).toFloat()
                val owner = receiver as SlideshowView
                val illustration = owner.first.secondaryImage.drawable
                // Any other drawable type ignores the progress.
                if (illustration is LevelBitmapDrawable) illustration.selectLevel(progress)
                return Unit
            }
            22 -> {
                val p = (p as Number).toLong()
                (receiver as BookingViewModel).chooseScheduleDay(p)
                return Unit
            }
            23 -> {
                val level = (p as Number).toInt()
                val owner = receiver as PhotoSelectionPanel
                // Picks the cluster whose map pin was tapped (a cluster's id names its pin); if none
                // matches, nothing is selected.
                val picked = owner.clusters.firstOrNull { b -> b.id == level } ?: return Unit
                owner.updateSelection(picked.places.map { it.id }.toSet(), shouldAutoScroll = true)
                return Unit
            }
            24 -> {
                val anchor = p as View
                val owner = receiver as FilterPanel
                // Without a start minute, no duration popup is shown.
                val minimum = owner.filterState.startMinute ?: return Unit
                // Durations run from 60 up to 1440 minus the start, in steps of 30. For a start of
                // 1200 this gives 60, 90, …, 240, which is 7 steps. A start of 1380 gives only 60,
                // and a start above 1380 gives an empty range, leaving just the two fixed entries.
                val steps = ((60..(1440 - minimum)) step 30).toList()
                val values = listOf(owner.resString(2131689493), owner.resString(2131689552))
                val labels = steps.map { owner.formatDuration(it) }
                // The popup lists the two fixed entries first and then the step labels, while the
                // callback receives only the steps.
                owner.showPopup(anchor, values + labels, PickerOptionCallback(owner, steps, 2))
                return Unit
            }
            25 -> {
                val draft = p as SearchDraft
                (receiver as FilterPanel).publish(draft)
                return Unit
            }
            26 -> {
                val anchor = p as View
                val owner = receiver as FilterPanel
                val options = listOf(1, 2, 3, 4, 5, 10)
                // The current people count is merged in and sorted, so it always appears. For
                // example, 7 yields 1, 2, 3, 4, 5, 7, 10, while 3 adds nothing new.
                val values = (options + owner.filterState.persons).distinct().sorted()
                // The value 1 gets its own resource string; every other value uses a resource
                // formatted with the count.
                val labels = values.map { if (it == 1) owner.resString(2131689479) else owner.resString(2131689523, it) }
                owner.showPopup(anchor, labels, PickerOptionCallback(owner, values, 1))
                return Unit
            }
            27 -> {
                val anchor = p as View
                val owner = receiver as FilterPanel
                // Labels follow the declaration order of SortOrder.entries, so popup positions
                // line up with the enum entries.
                val entries = SortOrder.entries.map { owner.resString(FilterPanel.sortLabelRes(it)) }
                owner.showPopup(anchor, entries, SearchClickHandler(owner, 0))
                return Unit
            }
            28 -> {
                val anchor = p as View
                val owner = receiver as FilterPanel
                // 420 to 1380 in steps of 30 gives 33 start values.
                val steps = ((420..1380) step 30).toList()
                val values = listOf(owner.resString(2131689544), owner.resString(2131689553), owner.resString(2131689512))
                val labels = steps.map { FilterPanel.formatMinutes(it) }
                // Three fixed entries come before the 33 formatted starts in the popup.
                owner.showPopup(anchor, values + labels, PickerOptionCallback(steps, owner))
                return Unit
            }
            else -> {
                val utf8 = p as String
                // The receiver is only type-checked; the folding uses nothing from it.
                receiver as TextEscaper
                // Folds the text into lines of at most 75 UTF-8 bytes; continuation lines start with a space.
                val out = StringBuilder()
                var lineBytes = 0
                var idx = 0
                while (idx < utf8.length) {
                    // The loop walks whole code points, so a surrogate pair is never split across
                    // lines.
                    val cpLen = Character.charCount(utf8.codePointAt(idx))
                    val s = utf8.substring(idx, idx + cpLen)
                    val bytes = s.toByteArray(Charsets.UTF_8).size
                    // Example: with 74 bytes on a line, a 3-byte character makes 77, which exceeds
                    // 75. A break is inserted, and the new line counts 1 for the leading space
                    // plus 3, giving 4. An empty input returns an empty string.
                    if (lineBytes + bytes > 75) {
                        out.append("\r\n ")
                        // Starts at 1 because the continuation space counts toward the 75-byte
                        // limit.
                        lineBytes = 1
                    }
                    out.append(s)
                    lineBytes += bytes
                    idx += cpLen
                }
                return out.toString()
            }
        }
    }

    /**
     * Kind 16 describes PlacesView.filter; every other kind is labelled as SessionLoader.load.
     */
    constructor(kind: Int, target: Any?) : this(
            1,
            target,
            when (kind) {
                16 -> PlacesView::class.java
                else -> SessionLoader::class.java
            },
            when (kind) {
                16 -> "filter"
                else -> "load"
            },
            when (kind) {
                16 -> "filter(Ljava/util/Set;)V"
                else -> "load(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;"
            },
            0,
            kind,
    )

    /**
     * Kind 6 with a PaymentStateStore receiver.
     */
    constructor(store: PaymentStateStore) : this(
            1, store, PaymentStateStore::class.java, "storeSignInAgreement", "storeSignInAgreement(Z)V", 0, 6)

    /**
     * Kind 1 names choosePassport, kind 2 capturePassport, and any other kind, such as 0,
     * choosePassportPhoto.
     */
    constructor(fragment: BookingHostFragment, kind: Int) : this(
            1,
            fragment,
            BookingHostFragment::class.java,
            when (kind) {
                1 -> "choosePassport"
                2 -> "capturePassport"
                else -> "choosePassportPhoto"
            },
            when (kind) {
                1 -> "choosePassport(Lplace/psycho/usecases/ports/output/account/PassportPage;)V"
                2 -> "capturePassport(Lplace/psycho/usecases/ports/output/account/PassportPage;)V"
                else -> "choosePassportPhoto(Lplace/psycho/usecases/ports/output/account/PassportPage;)V"
            },
            0,
            kind,
    )

    /**
     * Kind 22 with a BookingViewModel receiver.
     */
    constructor(viewModel: BookingViewModel) : this(
            1, viewModel, BookingViewModel::class.java, "chooseScheduleDay", "chooseScheduleDay(J)V", 0, 22)

    /**
     * Kind 5, the suspending read of a TempUriGrant.
     */
    constructor(grant: TempUriGrant) : this(
            1, grant, TempUriGrant::class.java, "read", "read(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 5)

    /**
     * Kind 3, removing a passport page.
     */
    constructor(presenter: PassportPresenter) : this(
            1,
            presenter,
            PassportPresenter::class.java,
            "removePassport",
            "removePassport(Lplace/psycho/usecases/ports/output/account/PassportPage;)V",
            0,
            3,
    )

    /**
     * Kind 14; the signature takes a nullable Integer, matching the Int? cast in invoke.
     */
    constructor(panel: MapPanel) : this(
            1, panel, MapPanel::class.java, "selectPin", "selectPin(Ljava/lang/Integer;)V", 0, 14)

    /**
     * Kind 23, selecting by zoom level.
     */
    internal constructor(panel: PhotoSelectionPanel) : this(
            1, panel, PhotoSelectionPanel::class.java, "select", "select(I)V", 0, 23)

    /**
     * Kinds 25 to 28 map to change, people, sorts and starts; any other kind, such as 24, is
     * labelled durations.
     */
    constructor(panel: FilterPanel, kind: Int) : this(
            1,
            panel,
            FilterPanel::class.java,
            when (kind) {
                25 -> "change"
                26 -> "people"
                27 -> "sorts"
                28 -> "starts"
                else -> "durations"
            },
            when (kind) {
                25 -> "change(Lplace/psycho/prototype/adapters/controllers/search/SearchDraft;)V"
                26 -> "people(Landroid/view/View;)V"
                27 -> "sorts(Landroid/view/View;)V"
                28 -> "starts(Landroid/view/View;)V"
                else -> "durations(Landroid/view/View;)V"
            },
            0,
            kind,
    )

    /**
     * Kind 4, opening an external page from the activity.
     */
    constructor(activity: MainActivity) : this(
            1,
            activity,
            MainActivity::class.java,
            "openExternalPage",
            "openExternalPage\$app_release(Landroid/net/Uri;)V",
            0,
            4,
    )
}
