/*
 * Turns booking, profile-verification, sign-in, receipt, catalog and payment state into display
 * strings and view models, using Android string, plural and array resources. Almost every text
 * goes through string(), which resolves a resource id with format arguments through the held
 * Context, so the output follows the Context's current locale and configuration. The methods keep
 * no state between calls. buildSharingItems calls addOwnerGroups, which calls buildRoomItem for
 * each center. buildReceiptItems collects rows through addLine and formatGuestLine, which format
 * times with formatInterval and formatClock, and toPaymentChoices builds each entry through
 * buildItemRow and paymentTitle.
 */
package app.booking2

import android.content.Context
import app.R
import app.account.ContactChannel
import app.account.PassportDraft
import app.account.ProfileState
import app.account.SignInState
import app.account2.PickerError
import app.auth2.ProfileNotice
import app.billing2.DiscountKind
import app.billing2.Rate
import app.billing2.Receipt
import app.billing2.ReceiptSummary
import app.booking3.BookingDoorPanel
import app.booking4.Booking
import app.booking4.Door
import app.booking5.Page
import app.catalog.Center
import app.coroutine.AppUtils
import app.catalog.Group
import app.fragment.ResourceUtils
import app.geo.Catalog
import app.geo.OfficeFeature
import app.grouping.CatalogGrouping
import app.helpers.AppHelpers
import app.model.CardLevel
import app.model.Header
import app.model.Heading
import app.model.Center as ModelCenter
import app.model.NoticeItem
import app.model.groupStations
import app.model.toStationItem
import app.model2.PhoneNumber
import app.model2.ProfileStatus
import app.payment.PaymentMethodInfo
import app.payment.PaymentMethodOption
import app.payment.PaymentState2
import app.payment.model.Action
import app.payment.model.ActionKind
import app.payment.model.Choice
import app.payment.model.Status
import app.pricing.PriceDetailsViewModel
import app.pricing.PriceRow
import app.pricing.RowKind
import app.registration.KeyException
import app.registration.SignInErrorKind
import app.failure.Failure
import common.DateUtils
import common.Money
import java.math.BigDecimal
import java.text.Collator
import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats booking, room, price and verification texts. */
class BookingTextFormatter(
    val context: Context,
    val variant: Int,
) {
    /**
     * Returns a door panel only for a booking that is not cancelled, whose id parses as a Long
     * and whose extensions list is non-empty; otherwise it returns null. online needs both sign-in
     * and the caller's flag. The page's door state is attached as the action only when its
     * bookingId equals the parsed id, but pending reads the page's entranceKey whichever booking
     * that state belongs to.
     */
    fun buildFareInfo(page: Page, booking: Booking, showOpenButton: Boolean): BookingDoorPanel? {
        // For example, "123" gives 123L, while "abc" or a null id gives null and the method
        // returns null.
        val doors = booking.id.toLongOrNull()
        val doorsList = booking.extensions ?: emptyList()
        if (booking.cancelled || doors == null || doorsList.isEmpty()) return null
        return BookingDoorPanel(
            windows = doorsList,
            online = page.signedIn && showOpenButton,
            pending = page.bookingDoor?.entranceKey != null,
            action = page.bookingDoor?.takeIf { it.bookingId == doors },
        )
    }

    /**
     * Merges profile state and the passport draft into one VerificationViewModel, picking a single
     * passport message by a fixed priority.
     */
    fun buildDraftUiState(
        state: ProfileState,
        draft: PassportDraft,
        bookingNeeded: Boolean,
        passportNeeded: Boolean,
    ): VerificationViewModel {
        val profile = state.profile
        // A missing profile and a confirmed profile both give no booking text, while rejected and
        // canceled share the pending text.
        val profileTextRes = when (profile?.status) {
            null, ProfileStatus.CONFIRMED -> null
            ProfileStatus.UNCONFIRMED -> R.string.verify_checking
            ProfileStatus.REJECTED, ProfileStatus.CANCELED -> R.string.verify_profile_pending
        }
        val chooseTextRes = when (draft.problem) {
            null -> null
            PickerError.TOO_LARGE -> R.string.verify_file_large
            PickerError.UNSUPPORTED -> R.string.verify_file_format
            PickerError.UNREADABLE -> R.string.verify_file_failed
            PickerError.PICKER_UNAVAILABLE -> R.string.verify_photo_failed
        }
        val passportSubmission = state.passportSubmission
        val profileError = state.error
        // The profile error becomes passport text only when no passport is needed or a passport
        // submission is underway. showProfileError below still reports any error.
        val profileCode = profileError?.takeIf { !passportNeeded || passportSubmission }
        // A roomTypeId in 1200..1213 wins. Otherwise the text is chosen by the ordinal of the
        // error kind, so reordering that enum changes the message.
        val profileText = profileCode?.let { code ->
            getRoomTypeName(code.code) ?: string(
                when (code.kind.ordinal) {
                    0 -> R.string.verify_no_internet
                    1 -> R.string.verify_service_unavailable
                    else -> R.string.verify_something_wrong
                },
            )
        }
        // The passport-sent notice is used only when no passport is needed.
        val pendingTextRes = if (!passportNeeded && state.notice == ProfileNotice.PASSPORT_SENT) {
            R.string.verify_passport_sent
        } else {
            null
        }
        // Priority: file-choice problem, then profile error, then passport-sent notice, then the
        // profile's room type name. For example, a TOO_LARGE problem together with a network error
        // shows the file-too-large text.
        val passportText = chooseTextRes?.let { string(it) }
            ?: profileText
            ?: pendingTextRes?.let { string(it) }
            ?: getRoomTypeName(profile?.roomTypeId)
        return VerificationViewModel(
            isVisible = bookingNeeded,
            isLoading = bookingNeeded && profile == null && profileError == null,
            showInProgress = bookingNeeded && profile?.status == ProfileStatus.UNCONFIRMED,
            photoBusy = state.busy || draft.choosing != null,
            bookingText = profileTextRes?.let { string(it) },
            passportText = passportText,
            showProfileError = profileError != null,
            pages = draft.pages.mapValues { (_, page) -> page.uri },
            showPassportSection = bookingNeeded && profile != null &&
                profile.status != ProfileStatus.CONFIRMED,
            pendingPassportReservation = state.busy && passportSubmission,
        )
    }

    /**
     * Builds the sign-in screen model from countdowns, the current stage and the last sign-in
     * error.
     */
    fun buildVerificationUiState(signIn: SignInState): SignInModel {
        // Both remainders are clamped at zero and rounded up to whole seconds with (ms + 999) /
        // 1000. For example, 1500 ms gives 2 s, 1000 ms gives 1 s, and 0 gives 0.
        val left = (signIn.lockoutDeadline - signIn.nowMillis).coerceAtLeast(0L)
        val call = ((left + 999) / 1000).toInt()
        val leftA = (signIn.otpDeadline - signIn.nowMillis).coerceAtLeast(0L)
        val just = ((leftA + 999) / 1000).toInt()
        // The larger remainder decides the countdown, so it is shown while either timer is still
        // running.
        val resend = maxOf(call, just)
        // callStarted and showCallResend split the CALL stage in two: showCallResend is true
        // exactly when no call deadline is set.
        val callStarted = signIn.stage == ContactChannel.CALL && signIn.callDeadline != 0L
        val showCallResend = signIn.stage == ContactChannel.CALL && !callStarted
        // With 75 seconds left the text shows "1:15". Once no time is left, the SMS stage offers a
        // resend and the other stages offer to dial.
        val countdown = if (resend > 0) {
            string(R.string.verify_resend_after, formatClockPadded(resend))
        } else if (signIn.stage == ContactChannel.SMS) {
            string(R.string.verify_resend_sms)
        } else {
            string(R.string.verify_dial)
        }
        // Its flag is true only when canResend is false and both countdowns have run out. This
        // object is reused below as the primary or the secondary action.
        val sms = ChallengeAction(
            ChallengeType.SMS,
            countdown,
            !signIn.sending && resend == 0,
        )
        // Branches follow the declaration order of the stages.
        val current = when (signIn.stage.ordinal) {
            // The first stage offers a call only after a code was sent and is otherwise the shared
            // SMS action. Any stage beyond the third throws.
            0 -> if (signIn.isRetry) {
                ChallengeAction(
                    ChallengeType.CALL,
                    string(R.string.verify_call_me),
                    !signIn.sending && call == 0,
                )
            } else sms
            // The confirm action is gated only by the call countdown, not by the resend countdown.
            1 -> ChallengeAction(
                ChallengeType.CONFIRM,
                string(R.string.verify_confirm),
                !signIn.sending && call == 0,
            )
            // Until a call has started, the stage offers a call that also needs a sent code. After
            // that it offers manual dialing, showing the error message or an empty string.
            2 -> if (showCallResend) {
                ChallengeAction(
                    ChallengeType.CALL,
                    string(2131689560),
                    !signIn.sending && signIn.isRetry && call == 0,
                )
            } else {
                ChallengeAction(
                    ChallengeType.DIAL,
                    string(R.string.verify_manual, signIn.callNumber.orEmpty()),
                    !signIn.sending,
                )
            }
            else -> throw NoWhenBranchMatchedException()
        }
        // The third stage has no prompt.
        val prompt = when (signIn.stage.ordinal) {
            0 -> string(2131689579)
            1 -> string(2131689570)
            2 -> null
            else -> throw NoWhenBranchMatchedException()
        }
        val user = signIn.error
        val actual = user?.kind
        // Precedence: a running call countdown ("wait m:ss") comes first, then the sign-in error,
        // then the signed-in retry text, then the call-sending text. Once a user error exists, the
        // later branches are never tried, even when that error maps to no text.
        val error = when {
            call > 0 -> string(R.string.verify_wait, formatClockPadded(call))
            user != null -> {
                val kind = user.kind
                (
                    if (kind == SignInErrorKind.BANNED || kind == SignInErrorKind.OTHER) {
                        user.message?.takeUnless { it.isBlank() }
                    } else {
                        null
                    }
                    ) ?: when (kind.ordinal) {
                    0 -> 2131689557
                    1 -> 2131689578
                    2 -> 2131689575
                    3 -> 2131690080
                    4 -> 2131689569
                    5, 6 -> null
                    7 -> 2131689574
                    8 -> 2131689558
                    9 -> 2131689566
                    10 -> 2131689593
                    11 -> 2131689577
                    else -> 2131689588
                }?.let { string(it) }
            }
            signIn.callInitiated -> string(R.string.verify_preparing_retry)
            showCallResend && !signIn.sending -> string(R.string.verify_call_sending)
            else -> null
        }
        // isInputEnabled follows the call countdown only. The phone value is left out during the PHONE
        // stage and otherwise formatted from verificationId.
        return SignInModel(
            stage = signIn.stage,
            phoneInput = signIn.phoneInput,
            isBusy = signIn.isLoading,
            isAccepted = signIn.sending,
            isInputEnabled = !signIn.sending && call == 0,
            intro = prompt,
            detail = signIn.verificationId
                ?.let(::PhoneNumber)
                ?.takeIf { signIn.stage != ContactChannel.PHONE }
                ?.number
                ?.let(AppHelpers::formatRussianPhone),
            hint = when {
                // Because && binds tighter than ||, this reads as (PHONE stage and code sent) or
                // showCallResend.
                signIn.stage == ContactChannel.PHONE && signIn.isRetry || showCallResend ->
                    string(R.string.verify_enter_code_hint)
                signIn.stage == ContactChannel.CALL -> string(R.string.verify_call_waiting_hint)
                else -> null
            },
            isWaitingForCall = callStarted,
            isResendCountdown = signIn.stage == ContactChannel.SMS && resend > 0,
            notice = error,
            isClearCode = actual in setOf(
                SignInErrorKind.WRONG_CODE,
                SignInErrorKind.CODE_EXPIRED,
                SignInErrorKind.ATTEMPTS_EXCEEDED,
            ),
            primary = current,
            secondary = sms.takeIf { it != current },
        )
    }

    /**
     * Rows come in a fixed order: hourly, overflow, named charges, then tariff and plan rows when
     * a final price exists, credit, bonus points, total, and per-room notes. A footnote is built
     * last.
     */
    fun buildReceiptItems(receipt: Receipt, catalog: Catalog?): PriceDetailsViewModel {
        val summary = ReceiptSummary(receipt)
        val rows2 = ArrayList<PriceRow>()
        summary.hourlyCharge?.let { charge ->
            val lines: List<String> = if (summary.daily) {
                val lead = string(R.string.price_day_summary)
                val intervals = (charge.rates.first() as Rate).intervals
                listOf(
                    listOfNotNull(
                        lead,
                        intervals.takeIf { it.isNotEmpty() }
                            ?.joinToString(", ") { (from, till) -> formatInterval(from, till) },
                    ).joinToString(" · ")
                )
            } else {
                // Non-daily pricing gives one line per rate, always in the total wording.
                charge.rates.map { rate -> formatGuestLine(rate, true) }
            }
            addLine(
                rows2,
                string(R.string.price_hourly),
                charge.amount,
                lines,
            )
        }
        summary.overflowCharge?.let { charge ->
            addLine(
                rows2,
                string(R.string.price_overflow),
                charge.amount,
                charge.rates.map { rate -> formatGuestLine(rate, true) },
            )
        }
        // Each named charge picks the total or base wording from its own hourly flag.
        summary.charges.forEach { charge ->
            addLine(
                rows2,
                charge.name,
                charge.amount,
                charge.rates.map { rate -> formatGuestLine(rate, charge.hourly) },
            )
        }
        // A positive final price requires listPrice. requireNotNull throws
        // IllegalArgumentException when listPrice is absent.
        if (receipt.finalPrice().compareTo(Money.ZERO) > 0) {
            addLine(
                rows2,
                string(R.string.price_tariff),
                requireNotNull(receipt.listPrice),
                kind = RowKind.REFERENCE,
            )
            // A missing plan kind falls back to the plain plan-charge label.
            val planRes = when (summary.planKind) {
                DiscountKind.DAILY -> R.string.price_plan_discount
                DiscountKind.MORNING -> R.string.price_pass_discount
                null -> R.string.price_plan_charge
            }
            addLine(rows2, string(planRes), receipt.finalPrice(), kind = RowKind.DEDUCTION)
        }
        // The label embeds taxableTotal, while the amount shown is creditTotal.
        if (summary.taxableTotal > BigDecimal.ZERO) {
            addLine(
                rows2,
                string(R.string.price_credit_bonus_line, formatDecimal(summary.taxableTotal)),
                summary.creditTotal,
                kind = RowKind.DEDUCTION,
            )
        }
        // When any entry is scoped to a room or place, the unscoped entry gets the "after caps"
        // title so the two can be told apart.
        val pointEntries = summary.bonusPointsByRestriction.toList()
        val hasScopedBonus = pointEntries.any { (key, _) -> key != null }
        pointEntries.forEach { (restriction, amount) ->
            val roomName = restriction?.room?.let { catalog?.getRoomById(it)?.name }
            // A room's name is preferred over its place's name. A room id that the catalog can't
            // resolve falls back to the place, and a missing catalog gives no name at all.
            val placeName = roomName
                ?: restriction?.place?.let { catalog?.getPlaceById(it)?.name }
            val titleRes = when {
                restriction == null && hasScopedBonus -> R.string.price_points_after_caps
                restriction == null -> R.string.price_points_plain
                restriction.room != null && placeName != null -> R.string.price_points_room_place
                restriction.room != null -> R.string.price_points_room
                placeName != null -> R.string.price_points_place
                else -> R.string.price_points_default
            }
            val formulaRes = when {
                restriction?.room != null -> R.string.price_points_for_room
                restriction?.place != null -> R.string.price_points_for_place
                else -> null
            }
            addLine(
                rows2,
                string(titleRes, placeName.orEmpty()),
                amount,
                listOfNotNull(formulaRes?.let { string(it) }),
                kind = RowKind.DEDUCTION,
            )
        }
        addLine(
            rows2,
            string(if (receipt.paysLater) R.string.price_due_later else R.string.price_total),
            receipt.total,
            kind = RowKind.TOTAL,
        )
        // One note row per room entry, with the room id inserted into the text.
        receipt.discountsByRoom.forEach { (roomId, discount) ->
            addLine(
                rows2,
                string(R.string.price_grandfather_discount, roomId),
                discount,
                kind = RowKind.NOTE,
            )
        }
        val items = rows2.toList()
        // Footnote lines are joined by newlines. When neither applies, the empty join becomes
        // null.
        val parts = listOfNotNull(
            string(R.string.price_pays_later).takeIf { receipt.paysLater },
            string(R.string.price_final_hint)
                .takeIf { receipt.finalPrice().compareTo(Money.ZERO) > 0 },
        )
        return PriceDetailsViewModel(parts.joinToString("\n").ifBlank { null }, items)
    }

    /**
     * Builds a mixed list for the selection screen: a header, an optional empty notice, the own
     * groups, then a partner heading, a warning and the partner groups. Only chosen ids that are
     * among the catalog's secondary entries count as selected, and the full list is sorted with a
     * locale collator.
     */
    fun buildSharingItems(catalog: Catalog, chosen: Set<String>): List<Any> {
        val grouping = CatalogGrouping(catalog)
        val stations = grouping.secondary
        val selected = chosen.intersect(stations)
        val names = grouping.filterCatalog(selected)
        val collator = Collator.getInstance(Locale.getDefault())
        val all = stations.sortedWith { left, right -> collator.compare(left, right) }
        return buildList<Any> {
            add(
                Header(
                    count = context.resources.getQuantityString(
                        R.plurals.book_count,
                        names.count,
                        names.count,
                    ),
                    selected = selected,
                    available = all,
                    canMap = names.own.isNotEmpty(),
                ),
            )
            // The pick-rooms notice is shown only when neither own nor partner groups exist, but
            // the header is still added.
            if (names.own.isEmpty() && names.partner.isEmpty()) {
                add(
                    NoticeItem(
                        id = "empty",
                        text = string(R.string.book_pick_rooms),
                        choice = false,
                    ),
                )
            }
            addOwnerGroups(this, names.own, true)
            if (names.partner.isNotEmpty()) {
                add(Heading(key = "partner", text = string(R.string.book_partner_rooms), category = null))
                add(
                    NoticeItem(
                        id = "warning",
                        text = string(R.string.book_partner_warning),
                        choice = true,
                    ),
                )
                addOwnerGroups(this, names.partner, false)
            }
        }
    }

    /**
     * Appends headings and room items for each group. Ids take the form "<owner>-<station>" for
     * headings and add "-<placeId>" for rooms, so they stay distinct between the own and partner
     * sections.
     */
    fun addOwnerGroups(
        rows: MutableList<Any>,
        groups: List<Group>,
        own: Boolean,
    ) {
        val owner = if (own) "own" else "partner"
        groups.forEachIndexed { index, group ->
            val heading = group.heading
            // Groups without a heading share the id part "other".
            val station = heading?.id ?: "other"
            val title = if (heading != null) {
                // English station names are used only when the app language is English; every
                // other language gets the Russian name.
                val stationName = if (ResourceUtils.isLanguage("en")) heading.stationEn else heading.stationRu
                // Zero centers also gets the "several" wording.
                when (group.centers.size) {
                    1 -> string(R.string.book_group_single, stationName)
                    else -> string(R.string.book_group_several, stationName)
                }
            } else {
                // An unheaded group gets a title only when other groups sit beside it, so a lone
                // ungrouped list has no heading row.
                string(R.string.book_group_other).takeIf { groups.size > 1 }
            }
            title?.let {
                rows.add(
                    Heading(
                        key = owner + "-" + station,
                        text = it,
                        category = heading?.category,
                    ),
                )
            }
            // The stripe alternates per group, not per room: every room in an odd-indexed group is
            // striped. For example, group 0 is plain and group 1 is striped.
            group.centers.forEach { center ->
                rows.add(buildRoomItem(center, owner + "-" + station + "-" + center.place.id, index % 2 == 1))
            }
        }
    }

    /**
     * Builds a room card. Its tags are the free-room count first, then the groups feature, then
     * all amenities in sorted order. A few literal place ids change which amenities appear.
     */
    fun buildRoomItem(
        center: Center,
        key: String,
        stripe: Boolean,
    ): ModelCenter {
        val place = center.place
        val facts = mutableListOf<String>()
        if (center.roomCount > 0) {
            facts.add(
                context.resources.getQuantityString(
                    R.plurals.book_place_free,
                    center.roomCount,
                    center.roomCount,
                ),
            )
        }
        val groupRoom = OfficeFeature.GROUP_ROOM
        val features = place.features
        if (features.contains(groupRoom)) {
            facts.add(string(R.string.book_feature_groups))
        }
        val amenities = mutableListOf<String>()
        // Parking is never listed for place id 4.
        if (center.hasParking && place.id != 4) {
            amenities.add(string(R.string.book_feature_parking))
        }
        val placeId = place.id
        // Toilets are listed only when there are at least two and the place id is outside the
        // listed set.
        if (place.toilets >= 2 && placeId !in setOf(3, 8, 47)) {
            amenities.add(string(R.string.book_feature_toilets, place.toilets))
        }
        val wr = place.waitingRoom
        // For these place ids a fixed text replaces the waiting-room description.
        val overrideRes = when (placeId) {
            14 -> R.string.book_feature_hall
            18 -> R.string.book_feature_open_lounge
            41 -> R.string.book_feature_first_wr
            44 -> R.string.book_feature_silence
            else -> null
        }
        // add returns true, so the elvis branch runs only when no override applies. A waitingRoom
        // value other than the three known strings adds nothing.
        overrideRes?.let { amenities.add(string(it)) }
            ?: when (wr) {
                "shared" -> string(R.string.book_feature_shared_wr)
                "private" -> string(R.string.book_feature_private_wr)
                "none" -> string(R.string.book_feature_no_wr)
                else -> null
            }?.let(amenities::add)
        val kitchen = OfficeFeature.KITCHEN
        // A kitchen is described differently depending on whether a coffee machine is also listed.
        if (features.contains(kitchen)) {
            amenities.add(
                string(
                    if (features.contains(OfficeFeature.COFFEE_MACHINE)) {
                        R.string.book_feature_kitchen
                    } else {
                        R.string.book_feature_no_coffee
                    },
                ),
            )
        }
        if (features.contains(OfficeFeature.MASSAGE_ROOM)) {
            amenities.add(string(R.string.book_feature_massage))
        }
        if (features.contains(OfficeFeature.MEETING_ROOM)) {
            amenities.add(string(R.string.book_feature_meeting))
        }
        if (features.contains(OfficeFeature.CHILDREN_ROOM)) {
            amenities.add(string(R.string.book_feature_children))
        }
        if (features.contains(OfficeFeature.FIRST_FLOOR)) {
            amenities.add(string(R.string.book_feature_first_floor))
        }
        // Amenities are sorted by String natural order, not by a locale collator, and only they
        // are sorted. The earlier facts keep their positions.
        facts.addAll(amenities.toList().sorted())
        val tags = facts.toList()
        val
            // Chosen by the ordinal of the place level. The lowest level gets no badge, and only
            // the top level sets the badge flag.
            level = when (place.level.ordinal) {
            0 -> null
            1 -> CardLevel(string(R.string.book_good_place), false)
            2 -> CardLevel(string(R.string.book_best_place), true)
            else -> throw NoWhenBranchMatchedException()
        }
        // The short address is preferred. The fare appears only when a price exists, and the card
        // is marked as a partner's when the center is not qualified.
        return ModelCenter(
            key = key,
            id = place.id,
            name = place.name,
            address = place.shortAddress ?: place.address,
            stations = place.metro.map { toStationItem(it) },
            stationGroups = groupStations(place.walkTime, place.metro),
            walk = place.walkTime,
            price = center.price?.let { string(R.string.book_from, AppUtils.formatRubles(it.kopecks)) },
            photos = center.photos,
            features = tags,
            level = level,
            partner = !center.qualified,
            alternate = stripe,
        )
    }

    /**
     * Appends one formatted price row. Deductions get a minus-sign prefix while the amount's
     * kopecks are formatted unchanged, so callers pass the positive amount.
     */
    fun addLine(
        rows: MutableList<PriceRow>,
        label: String,
        amount: Money,
        formulaLines: List<String> = emptyList(),
        kind: RowKind = RowKind.ITEM,
    ) {
        val prefix = if (kind == RowKind.DEDUCTION) "−" else ""
        rows.add(
            PriceRow(
                title = label,
                amount = prefix + AppUtils.formatRubles(amount.kopecks),
                formulas = formulaLines,
                kind = kind,
            ),
        )
    }

    /**
     * Keeps the order of availableMethods. forSaveToken is always false here.
     */
    internal fun toPaymentChoices(
        paymentState: PaymentState2,
        availableMethods: List<Pair<PaymentMethodOption, PaymentMethodInfo>>,
    ): ArrayList<Choice> {
        val rows = ArrayList<Choice>(availableMethods.size)
        availableMethods.forEach { (option, method) ->
            rows.add(
                buildItemRow(
                    paymentState = paymentState,
                    option = option,
                    title = paymentTitle(method),
                    isRecurring = method.isRecurring,
                    isEnabled = paymentState.canPayWithOption(
                        option = option,
                        methodInfo = method,
                        forSaveToken = false,
                    ),
                ),
            )
        }
        return rows
    }

    /**
     * A header row carries an empty price string.
     */
    fun addHeader(rows: MutableList<PriceRow>, headerRes: Int) {
        addItem(rows, string(headerRes), "", RowKind.HEADER)
    }

    /**
     * Always returns true after appending.
     */
    fun addItem(
        rows: MutableList<PriceRow>,
        title: String,
        price: String,
        kind: RowKind = RowKind.ITEM,
    ): Boolean {
        rows.add(PriceRow(title, price, emptyList(), kind))
        return true
    }

    /**
     * The longer item format is used only when the receipt has an item paid by hours or points and
     * the screen is at least 375 dp wide. A missing receipt gives the simple format.
     */
    internal fun buildItemRow(
        paymentState: PaymentState2,
        option: PaymentMethodOption,
        title: String,
        isRecurring: Boolean,
        isEnabled: Boolean,
    ): Choice {
        val items = paymentState.receipt?.items
        val hasPointsOrHours = items?.any { it.paidByHours || it.paidByPoints } == true
        val isWideScreen = context.resources.configuration.screenWidthDp >= 375
        val format = if (hasPointsOrHours && isWideScreen) {
            R.string.payment_item_general
        } else {
            R.string.payment_item_simple
        }
        return Choice(
            title = string(format, AppUtils.formatRubles(paymentState.amountDue.kopecks), title),
            option = option,
            canStore = isRecurring,
            enabled = isEnabled,
        )
    }

    /**
     * Several spellings of a label map to the same text. Two labels return fixed literal names
     * that are not localized, and unknown labels are shown verbatim.
     */
    internal fun paymentTitle(method: PaymentMethodInfo): String = when (method.label) {
        "reservationPaymentBankMTitle" -> string(R.string.payment_m_bank_card)
        "reservationPaymentBankTTitle" -> string(R.string.payment_t_bank_card)
        "reservationPaymentBankToTitle" -> string(R.string.payment_t_bank_pay)
        "reservationPaymentCardTitle" -> string(2131690222)
        "reservationPaymentYookassaTitle",
        "reservationPaymentYooKassaCardTitle",
        -> string(R.string.payment_yookassa_card)
        "reservationPaymentTinkoffTitle" -> string(R.string.payment_tinkoff_card)
        "reservationPaymentSbpAria",
        "reservationPaymentSbpTitle",
        -> string(R.string.payment_sbp)
        "reservationPaymentSberpayTitle",
        "reservationPaymentSberPayTitle",
        "reservationPaymentSberPayAria",
        -> string(R.string.payment_sber)
        "reservationPaymentAppleTitle" -> "Apple Pay"
        "reservationPaymentGooglePayTitle" -> "Google Pay"
        "reservationPaymentMonetaTitle" -> string(R.string.payment_yoomoney_wallet)
        else -> method.label
    }

    /**
     * Empty intervals are dropped rather than shown blank. For example, interval (600, 690) gives
     * "10:00–11:30 · " followed by the guest text.
     */
    fun formatGuestLine(rate: Rate, total: Boolean): String = listOfNotNull(
        rate.intervals.ifEmpty { null }?.joinToString(", ") { (from, till) ->
            formatInterval(from, till)
        },
        string(
            if (total) R.string.price_guest_total else R.string.price_guest_base,
            formatDecimal(rate.quantity),
            AppUtils.formatRubles(rate.price.kopecks),
        ),
    ).joinToString(" · ")

    /**
     * The two times are joined with an en dash.
     */
    private fun formatInterval(from: Int, till: Int): String = "${formatClock(from)}–${formatClock(till)}"

    /** A place tag in words, as the places list's card names it (the place screen's subtitle). */
    fun featureName(feature: OfficeFeature): String = string(
        when (feature) {
            OfficeFeature.MEETING_ROOM -> R.string.book_feature_meeting
            OfficeFeature.GROUP_ROOM -> R.string.book_feature_groups
            OfficeFeature.MASSAGE_ROOM -> R.string.book_feature_massage
            OfficeFeature.FIRST_FLOOR -> R.string.book_feature_first_floor
            OfficeFeature.COFFEE_MACHINE -> R.string.book_feature_coffee
            OfficeFeature.GOOD_WIFI -> R.string.book_feature_wifi
            OfficeFeature.KITCHEN -> R.string.book_feature_kitchen
            OfficeFeature.CHILDREN_ROOM -> R.string.book_feature_children
        },
    )

    /**
     * Maps 1200..1213 onto array indexes 0..13; for example, 1205 reads index 5. The array needs
     * at least 14 entries, and any other id or null gives null.
     */
    fun getRoomTypeName(id: Int?): String? = if (id != null && id in 1200..1213) {
        context.resources.getStringArray(R.array.roomtype_short)[id - 1200]
    } else {
        null
    }

    /**
     * A new formatter is built on every call, using default-locale grouping and at most two
     * fraction digits.
     */
    fun formatDecimal(amount: BigDecimal): String = NumberFormat.getNumberInstance(Locale.getDefault()).apply {
        maximumFractionDigits = 2
    }.format(amount)

    /**
     * Minutes become hours and minutes, with the hours not padded and not wrapped: 545 gives
     * "9:05" and 1500 gives "25:00".
     */
    fun formatClock(minutes: Int): String = (minutes / 60).toString() + ":" + (minutes % 60).toString().padStart(2, '0')

    /**
     * The minutes are unbounded: 3725 seconds gives "62:05".
     */
    fun formatDuration(seconds: Int): String =
        String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60)

    /**
     * Same output as formatDuration. This is the variant the sign-in countdowns use.
     */
    fun formatClockPadded(seconds: Int): String =
        String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60)

    /**
     * The formatter's calendar is replaced by DateUtils.calendarAt(0L), so its calendar settings,
     * rather than the default ones, apply when formatting.
     */
    fun formatDate(millis: Long, pattern: String): String {
        val format: DateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        format.calendar = DateUtils.calendarAt(0L)
        return format.format(Date(millis))
    }

    /**
     * An explicit text takes priority over textRes. When both are null, the status has no text.
     */
    fun buildStatus(
        titleRes: Int,
        textRes: Int? = null,
        intents: List<Action> = emptyList(),
        loading: Boolean = false,
        showReserved: Boolean = false,
        text: String? = null,
    ): Status = Status(
        title = string(titleRes),
        body = text ?: textRes?.let { string(it) },
        actions = intents,
        busy = loading,
        error = showReserved,
    )

    /**
     * Chosen by the declaration order of Door, and any ordinal beyond 2 throws.
     */
    fun doorLabel(door: Door): String = string(
        when (door.ordinal) {
            0 -> 2131689661
            1 -> 2131689655
            2 -> 2131689654
            else -> throw NoWhenBranchMatchedException()
        },
    )

    fun action(titleRes: Int, kind: ActionKind): Action = Action(string(titleRes), kind)

    /**
     * The fourth kind shows the failure's own message when there is one, falling back to the same
     * resource as the third kind.
     */
    fun failureMessage(failure: Failure): String = when (failure.kind.ordinal) {
        0 -> context.getString(2131690145)
        1 -> context.getString(2131690146)
        2 -> context.getString(2131690144)
        3 -> failure.message ?: context.getString(2131690144)
        else -> throw NoWhenBranchMatchedException()
    }

    /**
     * A non-blank server message always wins over the kind. Kinds 3 and 4 insert the error code
     * when it is known.
     */
    fun requestErrorMessage(error: KeyException): String {
        error.detail?.takeUnless { it.isBlank() }?.let { return it }
        return when (error.kind.ordinal) {
            0 -> context.getString(2131690329)
            1 -> context.getString(R.string.verify_no_internet)
            2 -> context.getString(2131690332)
            3, 4 -> error.code?.let { context.getString(2131690333, it) }
                ?: context.getString(2131690331)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /** Every variant resolves the string resource the same way. */
    fun string(resId: Int, vararg args: Any?): String = when (variant) {
        // Even with no arguments, the vararg overload of getString is the one called, so the
        // resource text still passes through the formatter.
        4 -> context.getString(resId, *args)
        5 -> context.getString(resId, *args)
        7 -> context.getString(resId, *args)
        else -> context.getString(resId, *args)
    }

    // The tags collected while formatting, cleared when the search turns to category "bk"
    // (StateObserverTask, under the buffer's own monitor); nothing here adds to it yet.
    val tagBuf: MutableList<String> = ArrayList()

    /** The home details text: the open places' names, or null without a catalogue. */
    fun describe(catalog: Catalog?): String? =
        catalog?.openPlaces?.takeIf { it.isNotEmpty() }?.joinToString(", ") { it.name }

    /** The home places list's lines: each open place's name and address, the selected room's place first. */
    fun lines(catalog: Catalog, selection: app.booking5.Selection?): List<String> {
        val selectedPlace = catalog.getRoomById(selection?.roomId)?.placeId
        return catalog.openPlaces.sortedByDescending { it.id == selectedPlace }.map { "${it.name}, ${it.address}" }
    }
}
