/*
 * Maps each activity result to the host fragment's view model or to its attach and send helpers,
 * with the branch fixed by the kind given at construction. Several branches consume a value stored
 * before the launch, such as a media request, a created or captured file, a permission destination
 * or a saved-state file name. They read that value and clear it, so it must be set before
 * launching and is used at most once. Save results start a SaveImageToast block in the fragment's
 * lifecycle scope with the chosen Uri and a writer.
 */
package app.booking5

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.calendar.TicketComment
import app.export.SessionSource
import app.sequence.ActionHolder
import app.navigation.BookingScreen
import app.permissions.LocationPermissions
import app.presets.PresetAction
import app.search.LocationStatus
import kotlinx.coroutines.launch
import java.io.File
import place.psycho.prototype.R

// Handles the results of the activity result launchers registered by the host fragment.
class ResultCallback(
    val owner: BookingHostFragment,
    val kind: Int,
) : ActivityResultCallback<Any?> {
    /**
     * Results arrive as Any? and are cast per kind, so each instance must be registered with a
     * launcher whose result type matches what its branch casts to; a mismatch throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Any?) {
        val screen = owner
        when (kind) {
            0 -> {
                // A null Uri still completes the pending external action, just with no follow-up
                // action; kind 1 differs only in the tag given to UriResultAction.
                val uri: Uri? = result as Uri?
                screen.viewModel.externalActions().complete(
                    action = if (uri == null) null else UriResultAction(screen, uri, 0),
                )
            }
            1 -> {
                val uri: Uri? = result as Uri?
                screen.viewModel.externalActions().complete(
                    action = if (uri == null) null else UriResultAction(screen, uri, 1),
                )
            }
            2 -> {
                val saved: Boolean = result as Boolean
                // The request is taken and cleared before completing, so a repeated result for the
                // same launch finds null and completes with neither action nor cleanup.
                val request = screen.viewModel.pendingMediaRequest
                screen.viewModel.pendingMediaRequest = null
                if (request == null) {
                    screen.viewModel.externalActions().complete()
                } else {
                    // When a request exists its CleanupAction is always passed, while
                    // SaveConfirmedAction is added only if saved is true.
                    screen.viewModel.externalActions().complete(
                        action = if (saved) SaveConfirmedAction(request) else null,
                        cleanup = CleanupAction(request),
                    )
                }
            }
            3 -> {
                // Kinds 3 and 4 pass the picked list straight through, with no cleanup, and differ
                // only in the boolean given to attachUris.
                val list: List<Uri> = result as List<Uri>
                screen.attachUris(list, true, null)
            }
            4 -> {
                val list: List<Uri> = result as List<Uri>
                screen.attachUris(list, false, null)
            }
            5 -> {
                val success: Boolean = result as Boolean
                val reply: NotificationReply? = screen.viewModel.pendingCreatedFile
                screen.viewModel.pendingCreatedFile = null
                // The Uri is kept only on success; for example, success false with a stored reply
                // gives a null Uri, yet CleanupAction(reply) is still passed.
                val uri: Uri? = reply?.uri()?.takeIf { success }
                screen.attachUris(
                    x1.k_2.N0(uri),
                    true,
                    reply?.let { CleanupAction(it) },
                )
            }
            // Kinds 6 and 7 both send with false and PresetAction(4); kind 7 first wraps its
            // single, possibly null Uri through N0.
            6 -> {
                screen.sendUris(
                    result as List<Uri>,
                    false,
                    PresetAction(4),
                )
            }
            7 -> {
                screen.sendUris(
                    x1.k_2.N0(result as Uri?),
                    false,
                    PresetAction(4),
                )
            }
            9 -> {
                // The pending file name is read from savedState under pendingCalendarFile and then
                // cleared, so it is consumed even when no Uri comes back.
                val uri: Uri? = result as Uri?
                val fileName: String? = screen.viewModel.savedState.read("pendingCalendarFile") as String?
                screen.viewModel.savedState.write(null, "pendingCalendarFile")
                // Nothing is written unless both a destination Uri and a stored file name exist.
                if (uri != null && fileName != null) {
                    val writer = TicketComment(fileName, 1)
                    // The launched block is given the application context and two string resource
                    // ids rather than the fragment itself.
                    val applicationContext: Context = screen.requireContext().applicationContext
                    screen.lifecycleScope.launch(
                        block = SaveImageToast(
                            applicationContext,
                            R.string.appointment_calendar_saved_title,
                            R.string.appointment_calendar_saved_subtitle,
                            uri,
                            writer,
                        ),
                    )
                }
            }
            10 -> {
                val success: Boolean = result as Boolean
                val reply: NotificationReply? = screen.viewModel.pendingCaptureFile
                screen.viewModel.pendingCaptureFile = null
                val uri: Uri? = reply?.uri()?.takeIf { success }
                // ActionHolder(2, reply) is passed even when the capture failed and the Uri is
                // null.
                screen.sendUris(x1.k_2.N0(uri), true, ActionHolder(2, reply))
            }
            11 -> {
                result as Boolean
                // The stored destination is cleared first. The follow-up runs only if it is still
                // the current navigation entry and the fragment still has a view. Granting is then
                // read from LocationPermissions, not from the result.
                val destination = screen.viewModel.pendingPermissionDestination
                screen.viewModel.pendingPermissionDestination = null
                if (destination != null &&
                    destination == screen.viewModel.uiState.value.navigation.current() &&
                    screen.view != null
                ) {
                    if (LocationPermissions.isGranted(screen.requireContext())) {
                        screen.startLocationUpdates()
                    } else {
                        screen.viewModel.setLocationStatus(LocationStatus.DENIED)
                    }
                }
            }
            12 -> {
                result as ActivityResult
                val context = screen.context
                if (context != null) {
                    val messageRes: Int? = screen.viewModel.dialogMessage.value
                    // The dialog is cleared only when it shows rate_dont_ask and location
                    // permission is now granted; with no context (fragment detached) nothing
                    // happens.
                    if (messageRes != null && messageRes == R.string.rate_dont_ask && LocationPermissions.isGranted(context)) {
                        screen.viewModel.dialogMessageState.value = null
                    }
                }
            }
            else -> {
                // Every kind without its own branch lands here and is handled as a receipt PDF
                // save keyed by pendingReceiptPDF.
                val uri: Uri? = result as Uri?
                val fileName: String? = screen.viewModel.savedState.read("pendingReceiptPDF") as String?
                screen.viewModel.savedState.write(null, "pendingReceiptPDF")
                if (uri != null && fileName != null) {
                    // The source is a file with the stored name inside the directory l_2.v returns
                    // for this context, wrapped in SessionSource(temp, 1).
                    val temp = File(kotlin.jvm.internal.l_2.v(screen.requireContext()), fileName)
                    val writer = SessionSource(temp, 1)
                    val applicationContext: Context = screen.requireContext().applicationContext
                    screen.lifecycleScope.launch(
                        block = SaveImageToast(
                            applicationContext,
                            R.string.appointment_payment_pdf_saved_title,
                            R.string.appointment_payment_pdf_saved_subtitle,
                            uri,
                            writer,
                        ),
                    )
                }
            }
        }
    }

    // Applies the day picked in the day calendar to the schedule or to the search filter.
    fun restoreDayCalendar(inputData: Bundle) {
        // Bundle.getLong returns 0 for a missing key, so the containsKey check is what turns an
        // absent day into null rather than day 0.
        val day: Long? = inputData.getLong("dayCalendarDay").takeIf { inputData.containsKey("dayCalendarDay") }
        val host = owner
        val state = host.viewModel.uiState.value
        // Any other kind string, or none at all, leaves the state unchanged.
        when (inputData.getString("dayCalendarKind")) {
            "SCHEDULE" -> if (state.scheduleTarget() != null && day != null) host.viewModel.openScheduleDay(day)
            "SEARCH" -> if (x1.i_2.b1(arrayOf(BookingScreen.SEARCH, BookingScreen.SEARCH_CATEGORY)).contains(state.screenType())) {
                val vm = host.viewModel
                val filter = vm.searchController().state.value.draft
                // A null day clears the day and all time window fields, while a set day keeps the
                // time fields.
                val updated = if (day == null) {
                    filter.copy(day = null, startMinute = null, durationMinutes = null, specialPeriod = null)
                } else {
                    filter.copy(day = day)
                }
                vm.applySearchFilter(updated)
            }
        }
    }

}
