/*
 * Case 0 looks for the ticket just created from a draft by matching fetched tickets against it.
 * Case 1 uploads passport pages for an unconfirmed profile and sends them, wrapping the profile in
 * Loaded. Both cases read their inputs back from untyped slots whose names don't match their
 * contents in case 1, so the secondary constructors are the only way to fill them correctly.
 */
package app.booking

import app.auth2.Loaded
import app.auth2.ProfileNotice
import app.auth2.RequestRunner
import app.account2.PickerResult as PassportImage
import app.model2.ProfileForm
import app.model2.ProfileStatus as VerificationStatus
import app.reader.TicketDraft
import app.registration.PassportFiles
import app.registration.PassportPage
import app.registration.ProfileChanges
import app.support.SupportTicket

class PassportSubmitContinuation private constructor(
    private val caseIndex: Int,
    private val owner: Any?,
    private val ids: Any?,
    private val request: Any?,
    private val name: String?,
    private val bookingList: Any?
) : suspend () -> Any? {

    /**
     * Selects case 0; name is compared with ticket.message, and attachments matters only through
     * its size.
     */
    constructor(
        interactor: TicketsInteractor,
        ids: Set<Long>,
        draft: TicketDraft,
        name: String,
        attachments: List<Any?>
    ) : this(0, interactor, ids, draft, name, attachments)

    /**
     * Selects case 1, storing runner in ids, namePage in request and registrationPage in
     * bookingList; invoke reads them back from those same slots.
     */
    constructor(runner: RequestRunner, namePage: PassportImage?, registrationPage: PassportImage?) :
        this(1, null, runner, namePage, null, registrationPage)

    override suspend fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                // Tickets are fetched again on every invoke, and the search yields null when
                // nothing matches, for example when each matching ticket's id is already in ids.
                val tickets = (owner as TicketsInteractor).repository.getTickets()
                val draft = request as TicketDraft
                // Последнее обращение, совпадающее с черновиком и ещё не известное по id
                return tickets.lastOrNull { ticket: SupportTicket ->
                    !(ids as Set<Long>).contains(ticket.id) &&
                        ticket.kind == draft.kind &&
                        ticket.message == name &&
                        ticket.room == draft.room &&
                        ticket.reservation == draft.reservation &&
                        ticket.photosCount == (bookingList as List<*>).size
                }
            }

            else -> {
                val data = ids as RequestRunner
                val registrationPage = bookingList as PassportImage?
                val current = data.profiles.getProfile()
                // Only an UNCONFIRMED profile with at least one page present triggers uploads;
                // otherwise the current profile is returned with a null notice.
                if (current.status == VerificationStatus.UNCONFIRMED) {
                    val namePage = request as PassportImage?
                    if (namePage != null || registrationPage != null) {
                        // Each page is uploaded only if present, name page first; a missing page
                        // gives a null id, so registrationPage alone produces PassportFiles(null,
                        // id).
                        val nameFileId: String? = if (namePage != null) {
                            data.profiles.uploadPassportImage(namePage, PassportPage.NAME)
                        } else {
                            null
                        }
                        val registrationFileId: String? = if (registrationPage == null) {
                            null
                        } else {
                            data.profiles.uploadPassportImage(registrationPage, PassportPage.REGISTRATION)
                        }
                        val files = PassportFiles(nameFileId, registrationFileId)
                        // Null name and email fields become empty strings, so the form always
                        // holds four non-null values.
                        val form = ProfileForm(
                            current.lastName ?: "",
                            current.firstName ?: "",
                            current.patronymic ?: "",
                            current.email ?: ""
                        )
                        // The second argument is always null and the fourth always empty; the rest
                        // are copied unchanged from current.
                        val changes = ProfileChanges(
                            form,
                            null,
                            current.adsConsent,
                            "",
                            current.kioskName ?: "",
                            current.emailNotices,
                            current.showNameOnKiosk
                        )
                        // The unmodified current profile goes along with the changes, and the
                        // profile returned by sendPassport is paired with PASSPORT_SENT.
                        val updated = data.profiles.sendPassport(changes, current, files)
                        return Loaded(updated, ProfileNotice.PASSPORT_SENT)
                    }
                }
                return Loaded(current, null)
            }
        }
    }
}
