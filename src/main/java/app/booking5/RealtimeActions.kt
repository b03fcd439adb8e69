/*
 * The realtime socket while the user is signed in (nothing in the first commit opened it): /api/ws
 * through connectWebSocket with the current auth, the Hello sent as it opens (DispatchFunction 0,
 * WebSocket.send), each message merged by one MessageFormatter for the model's life, whose items
 * update the page: a reset loads the shown schedule again, a schedule change is applied to it
 * (ScheduleService.applyChanges), and a change of the user's own booking loads the coming
 * bookings again. A socket that closes or fails is opened again after 2 s while signed in, one
 * refused at the upgrade after its token is refreshed. Its opening and closing reach ActionCollector
 * (Connected, Disconnected: a reconnection reloads the shown schedule).
 */
package app.booking5

import androidx.lifecycle.viewModelScope
import app.booking3.MessageFormatter
import app.cache.DispatchFunction
import app.cache.connectWebSocket
import app.notify.Client
import app.notify.Hello
import app.notify.NotifySession
import app.notify.HelloSerializer
import app.notify.RealtimeMessageSerializer
import app.notify.ScheduleChanged
import app.notify.ScheduleReset
import app.realtime.Connected
import app.realtime.Disconnected
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

internal fun BookingViewModel.watchRealtime(): Job = viewModelScope.launch {
    // The socket's state reaches ActionCollector's two venues: signed in and signed out.
    launch { realtimeEvents.collect(ActionCollector(this@watchRealtime, true)) }
    launch { realtimeEvents.collect(ActionCollector(this@watchRealtime, false)) }
    // Without a context: merge keeps the feed's last version.
    val formatter = MessageFormatter(false)
    state.map { it.signedIn }.distinctUntilChanged().collectLatest { signedIn ->
        while (signedIn) {
            val auth = container.tokenManager.currentAuth()
            if (auth != null) try {
                container.resourceLocalizer.connectWebSocket(auth.token) { socket ->
                    // Held for story_shown reports while it is open (StoryShownReporter.recordHolder).
                    container.storyShownReporter.recordHolder.value = NotifySession(auth, socket)
                    realtimeEvents.tryEmit(Connected)
                    DispatchFunction(0, socket).invoke(Json.encodeToString(HelloSerializer, Hello(data = Client())))
                }.collect { text ->
                    val items = try {
                        formatter.merge(Json.decodeFromString(RealtimeMessageSerializer, text))
                    } catch (e: SerializationException) {
                        return@collect
                    } catch (e: IOException) {
                        return@collect
                    }
                    showRealtime(items)
                }
            } catch (e: java.net.ProtocolException) {
                // Refused (an expired token's 401): the token is refreshed before the next try.
                container.tokenManager.refresh(auth)
            } catch (e: IOException) {
                // The socket failed; it opens again below.
            } finally {
                realtimeEvents.tryEmit(Disconnected)
            }
            delay(2000)
        }
    }
}

private fun BookingViewModel.showRealtime(items: List<Any>) {
    if (items.any { it is ScheduleReset }) return reloadSchedule()
    val changes = items.filterIsInstance<ScheduleChanged>().flatMap { it.changes }
    if (changes.isEmpty()) return
    val page = state.value
    val target = page.scheduleTarget()
    val snapshot = page.roomSchedule?.snapshot
    if (target != null && snapshot != null) {
        val changed = scheduleService.applyChanges(target, snapshot, ArrayList(changes))
        viewModelScope.launch {
            val cart = withContext(Dispatchers.IO) { container.preferenceStore.loadCart() }
            val shown = scheduleService.buildShownSchedule(target, page.schedule, page.bookings, cart, changed)
            stateFlow.update { if (it.refreshSchedule == page.refreshSchedule) it.copy(roomSchedule = shown) else it }
        }
    }
    // The user's own intervals carry their id.
    if (changes.any { it.before?.id != null || it.after?.id != null }) viewModelScope.launch { loadActiveBookings() }
}
