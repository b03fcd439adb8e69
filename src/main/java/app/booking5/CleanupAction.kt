// What a picker's result leaves to do once it has been read (ResultCallback kinds 2 and 5): the
// passport camera's grant is revoked and its file deleted, a ticket capture is closed (the same).
package app.booking5

import app.ui.TempUriGrant

class CleanupAction(private val release: () -> Unit) : () -> Unit {
    constructor(grant: TempUriGrant) : this({ grant.revokeAndDelete() })
    constructor(reply: NotificationReply) : this({ reply.close() })

    override fun invoke() = release()
}
