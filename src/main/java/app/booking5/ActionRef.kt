/*
 * Packs many no-argument UI callbacks into one function object. Each constructor stores a receiver
 * and a kind number, and invoke casts the receiver back to the type that kind expects before
 * running one action on it. Several kinds share the same action, such as openLogin, load or
 * canRefreshAccountContent. Kind and receiver must match, because a mismatch throws
 * ClassCastException only when invoked, not when built. Branches with block bodies return Unit,
 * and the others return whatever the called method returns.
 */
package app.booking5

import app.auth2.Checked
import app.deletion.DeletionRepository
import app.navigation.AppRoute
import app.navigation.AppScreen
import app.account.AccountDeletionViewModel
import app.account.KeysPresenter
import app.account.LoadStateCoroutine
import app.account.PassportPresenter
import app.account.StartupCheckAction as WalletTask
import app.support.Message2 as ChatMessage
import support.DelayedUpdater
import support.SupportChatController
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import place.psycho.prototype.MainActivity

/**
 * A zero-argument action bound to [receiver]; [kind] selects which action runs.
 */
class ActionRef(val kind: Int, val receiver: Any?) : () -> Any? {
    /**
     * An account fragment is always bound to kind 0, which refreshes the account content.
     */
    constructor(k3: AccountFragment) : this(0, k3)

    constructor(viewModel: AppViewModel, kind: Int) : this(kind, viewModel)

    internal constructor(viewModel: AccountDeletionViewModel, kind: Int) : this(kind, viewModel)

    /**
     * A keys presenter is always bound to kind 19, which reloads the key list (LoadStateCoroutine mode 1).
     */
    constructor(presenter: KeysPresenter) : this(19, presenter)

    constructor(presenter: PassportPresenter, kind: Int) : this(kind, presenter)

    constructor(controller: SupportChatController, kind: Int) : this(kind, controller)

    /**
     * An activity passed here is always bound to kind 1, so kind 12 can only be reached through
     * the primary constructor.
     */
    constructor(activity: MainActivity) : this(1, activity)

    /**
     * Any kind not listed, including negative numbers and numbers above 28, falls to the else
     * branch, which requires an AppViewModel receiver.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (receiver as AccountFragment).canRefreshAccountContent()
        1 -> (receiver as MainActivity).showSupportWebChat()
        2 -> {
            (receiver as SupportChatController).stateFlow.update {
                it.copy(attachmentFailed = false, attachmentTooLarge = false)
            }
            Unit
        }
        3 -> (receiver as AppViewModel).openLogin()
        4 -> {
            val controller = receiver as SupportChatController
            val g1 = controller.stateView
            val a1 = g1.value.history
            // Earlier messages are requested only when history exists, the lookup on its messages
            // returns a message, sending is allowed and no earlier load is already running.
            if (a1 != null) {
                val f_ = x1.j_2.g1(a1.messages) as ChatMessage?
                if (f_ != null && a1.canSend && !g1.value.loadingEarlier) {
                    // loadingEarlier is set before the launch, so a second tap made while the load
                    // runs sees the flag and does nothing.
                    controller.stateFlow.update {
                        it.copy(loadingEarlier = true, earlierFailed = false)
                    }
                    // The new job replaces whatever earlierJob held, and the chosen message's id is
                    // handed to DelayedUpdater.
                    controller.earlierJob = controller.scope.launch(block = DelayedUpdater(controller, f_.id))
                }
            }
            Unit
        }
        5 -> (receiver as PassportPresenter).load()
        6 -> (receiver as AccountFragment).canRefreshAccountContent()
        7 -> (receiver as AccountFragment).canRefreshAccountContent()
        8 -> (receiver as PassportPresenter).load()
        9 -> (receiver as AppViewModel).openLogin()
        10 -> (receiver as AppViewModel).openLogin()
        11 -> {
            (receiver as AccountFragment).openCalendarSubscription()
            Unit
        }
        12 -> (receiver as MainActivity).openNotificationSettings(false)
        13 -> (receiver as AppViewModel).openLogin()
        14 -> {
            val value = receiver as AccountDeletionViewModel
            // The repository action is wrapped as SuspendActionRef kind 9 and executed with the
            // false flag.
            value.delete(false, SuspendActionRef(9, value.repository))
            Unit
        }
        15 -> {
            val value = receiver as AccountDeletionViewModel
            val a1 = value.state.value.response as? Checked
            // Submission goes ahead only for a Checked response whose check is satisfied and that
            // is not refused, so any other response makes the tap a no-op.
            if (a1 != null && a1.check.canDelete() && !a1.refused) {
                // This SuspendActionRef points at DeletionRepository.submit, and its extra
                // arguments describe that suspend method reference.
                value.delete(
                    true,
                    SuspendActionRef(
                        1,
                        value.repository,
                        DeletionRepository::class.java,
                        "submit",
                        "submit(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                        0,
                        10
                    )
                )
            }
            Unit
        }
        16 -> (receiver as AppViewModel).openLogin()
        17 -> (receiver as PassportPresenter).load()
        18 -> (receiver as AppViewModel).openLogin()
        19 -> {
            val value = receiver as KeysPresenter
            value.setAdding(false, LoadStateCoroutine(value, null, 1))
            Unit
        }
        20 -> {
            val value = receiver as AppViewModel
            val i = value.state
            // The new-key screen opens only for a signed-in user on the KEYS tab.
            if (i.value.signedIn && i.value.tab() == AppScreen.KEYS) {
                val f_ = value.keysPresenter
                val e1 = f_.state
                // The form is reset only when no add is in progress, so an ongoing add keeps its
                // fields, but navigation happens either way.
                if (!e1.value.adding) {
                    // Clear the key form (its error, name draft and added mark) before opening it.
                    val g = e1.value.copy(
                        addError = null,
                        draft = "",
                        added = false
                    )
                    f_.stateFlow.value = g
                }
                value.navigateTo(AppRoute(AppScreen.NEW_KEY), true)
            }
            Unit
        }
        21 -> (receiver as AppViewModel).openLogin()
        22 -> (receiver as AppViewModel).signOut()
        23 -> (receiver as AppViewModel).openLogin()
        24 -> (receiver as AppViewModel).openLogin()
        25 -> (receiver as AppViewModel).openLogin()
        26 -> {
            val value = receiver as AppViewModel
            val i = value.state
            // A top-up runs WalletTask kind 1, and only from the WALLET_TOP_UP screen while signed
            // in.
            if (i.value.signedIn && i.value.tab() == AppScreen.WALLET_TOP_UP) {
                val a_ = value.wallet()
                a_.refresh(true) { WalletTask(a_, 1).run() }
            }
            Unit
        }
        27 -> (receiver as AppViewModel).openLogin()
        28 -> (receiver as AppViewModel).openWalletTopUp()
        else -> {
            val value = receiver as AppViewModel
            val i = value.state
            // The default branch runs WalletTask kind 0 when the user is signed in and the current
            // tab passes the A1.h_2.I check.
            if (i.value.signedIn && A1.h_2.I(i.value.tab())) {
                val a_ = value.wallet()
                a_.refresh(true) { WalletTask(a_, 0).run() }
            }
            Unit
        }
    }
}
