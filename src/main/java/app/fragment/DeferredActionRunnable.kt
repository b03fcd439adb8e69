/*
 * Runs one of many deferred actions, picked by the action code, on a receiver and argument
 * captured at construction, so the work can be posted and done later. Each branch casts receiver
 * and argument to the types it needs, so a code paired with the wrong objects fails with
 * ClassCastException when run. Codes 0 to 9 and 28 do work such as completing futures, setting
 * thread state or scrolling views. Codes 10 to 27 forward the pair to static helpers, and any
 * other code runs a Callable into a Play services TaskCompletionSource.
 */
package app.fragment

import android.content.Intent
import android.graphics.Rect
import android.location.Location
import android.os.StrictMode
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.appmetrica.analytics.AdRevenue
import io.appmetrica.analytics.AnrListener
import io.appmetrica.analytics.DeferredDeeplinkListener
import io.appmetrica.analytics.DeferredDeeplinkParametersListener
import io.appmetrica.analytics.ExternalAttribution
import io.appmetrica.analytics.Revenue
import io.appmetrica.analytics.coreapi.event.AppMetricaEvent
import io.appmetrica.analytics.ecommerce.ECommerceEvent
import io.appmetrica.analytics.impl.Ic_2 as Ic
import io.appmetrica.analytics.impl.Jf_2 as Jf
import io.appmetrica.analytics.impl.O0_2
import io.appmetrica.analytics.impl.Q0_2
import io.appmetrica.analytics.impl.Rf_2 as Rf
import io.appmetrica.analytics.impl.f9_2 as f9
import io.appmetrica.analytics.impl.ha_2 as ha
import io.appmetrica.analytics.impl.mb_2 as mb
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.appmetrica.analytics.profile.UserProfile
import app.components.MultiComponentFactory
import app.components.CacheTask
import com.google.firebase.inject.Provider as Ref
import app.concurrent.ThreadConfig
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.mainthread.HandlerDispatcher
import app.billing.list.ListController
import app.billing.list.ListControllerTask
import app.billing.Purchase
import app.ui2.PlaceDetailsBinder
import app.ui.SignupFormView
import app.model.PlaceViewModel
import app.booking6.SlotSectionView
import app.booking6.DoorButtonHolder as DoorHolder
import app.model.DoorDrawable
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.Callable

class DeferredActionRunnable(
    val receiver: Any?,
    val action: Int,
    val argument: Any?
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val component = receiver as BookingHours
                component.runOperation(argument as PendingOperation)
            }

            1 -> {
                val factory = receiver as MultiComponentFactory
                val value = argument as Ref<*>
                // The provider may be set only once: a call on a factory whose delegate is no longer
                // UNSET throws before anything changes.
                if (factory.delegate !== MultiComponentFactory.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The handler waiting for the provider is taken under the lock and handed it after.
                val pending = synchronized(factory) {
                    factory.handler.also {
                        factory.handler = null
                        factory.delegate = value
                    }
                }
                @Suppress("UNCHECKED_CAST")
                (pending as com.google.firebase.inject.Deferred.DeferredHandler<Any?>?)?.handle(value as Ref<Any?>)
            }

            2 -> {
                val holder = receiver as CacheTask
                val reference = argument as Ref<*>
                synchronized(holder) {
                    val future = holder.values
                    // While values is null the reference is queued in pending; once values exists,
                    // the resolved value is added directly.
                    if (future == null) {
                        holder.pending.add(reference)
                    } else {
                        future.add(reference.get())
                    }
                }
            }

            3 -> {
                val runnable = receiver as ThreadConfig
                // Priority and StrictMode policy are applied to the current thread before the
                // wrapped Runnable runs, so the task runs with both; a null policy leaves the
                // existing one in place.
                android.os.Process.setThreadPriority(runnable.priority)
                runnable.threadPolicy?.let { StrictMode.setThreadPolicy(it) }
                (argument as Runnable).run()
            }

            4 -> {
                val callable = receiver as Callable<*>
                // The completer of a CallbackToFutureAdapter future: set stores the result only
                // while the future is still unset, so a result already stored elsewhere is kept.
                @Suppress("UNCHECKED_CAST")
                val completer = argument as CallbackToFutureAdapter.Completer<Any?>
                try {
                    completer.set(callable.call())
                } catch (ex: Exception) {
                    // Exceptions from the callable go to the completer rather than to set.
                    completer.setException(ex)
                }
            }

            5 -> {
                // The delayed resume of kotlinx-coroutines-android's dispatcher: the waiting
                // continuation resumes with Unit on the dispatcher's thread, undispatched.
                @Suppress("UNCHECKED_CAST")
                val component = receiver as CancellableContinuation<Unit>
                with(component) { (argument as HandlerDispatcher).resumeUndispatched(Unit) }
            }

            6 -> {
                val child = receiver as View
                // The rect starts in the child's own coordinates and is converted into the scroll
                // view's, so rect.top becomes the child's offset within that content.
                val rect = Rect(0, 0, child.width, child.height)
                val binding = argument as SignupFormView
                binding.scrollView.offsetDescendantRectToMyCoords(child, rect)
                // For example, a child at top 500 with a 20 px divider and a scrollOffset of 40
                // scrolls to 440, which places it just below the divider and offset.
                binding.scrollView.smoothScrollTo(0, rect.top - binding.topDivider.height - binding.scrollOffset)
            }

            7 -> {
                val purchase = receiver as Purchase
                val controller = argument as ListController
                if (purchase.shouldRestore) {
                    // Saved layout state is applied once and then cleared, so later runs do not
                    // restore a stale position.
                    controller.savedState?.let { controller.layoutManager.onRestoreInstanceState(it) }
                    controller.savedState = null
                }
                (controller.binding.list as RecyclerView).post(ListControllerTask(controller, 0))
            }

            8 -> {
                val button = receiver as DoorHolder
                // The long press fires only if the button is still armed and its view is enabled
                // and attached; handled is set before the haptic feedback and the callback run.
                if (button.pressed) {
                    val door = button.button
                    if (door.isEnabled && door.isAttachedToWindow) {
                        button.longPressed = true
                        door.performHapticFeedback(0)
                        val section = argument as SlotSectionView
                        section.onLongPress.invoke(button.door)
                    }
                }
            }

            9 -> {
                val placeViewModel = receiver as PlaceViewModel?
                val binder = argument as PlaceDetailsBinder
                // A pending scroll is restored only when there is no view model and the stored
                // position is positive; refresh runs in every case.
                if (placeViewModel == null) {
                    val target = binder.pendingScrollY
                    if (target > 0) {
                        binder.binding.scrollView.scrollTo(0, target)
                    }
                }
                binder.notifyScrollState()
            }

            // Codes 10 to 27 only pass the receiver and argument on to static helpers, with no
            // logic of their own here.
            10 -> Ic.a(receiver as Ic, argument as List<*>)
            11 -> O0_2.a(receiver as O0_2, argument as PluginErrorDetails)
            12 -> Q0_2.a(receiver as Q0_2, argument as AdRevenue)
            13 -> Q0_2.a(receiver as Q0_2, argument as Throwable)
            14 -> Q0_2.a(receiver as Q0_2, argument as DeferredDeeplinkParametersListener)
            15 -> Q0_2.a(receiver as Q0_2, argument as List<*>)
            16 -> Q0_2.a(receiver as Q0_2, argument as DeferredDeeplinkListener)
            17 -> Q0_2.a(receiver as Q0_2, argument as ECommerceEvent)
            18 -> Q0_2.a(receiver as Q0_2, argument as ExternalAttribution)
            19 -> Q0_2.a(receiver as Q0_2, argument as AnrListener)
            20 -> Q0_2.a(receiver as Q0_2, argument as Location)
            21 -> Q0_2.a(receiver as Q0_2, argument as UserProfile)
            22 -> Q0_2.a(receiver as Q0_2, argument as Revenue)
            23 -> Q0_2.a(receiver as Q0_2, argument as AppMetricaEvent)
            24 -> f9.a(receiver as Jf, argument as Rf)
            25 -> f9.a(receiver as f9, argument as Jf)
            26 -> ha.a(receiver as Jf, argument as ha)
            27 -> mb.a(receiver as mb, argument as io.appmetrica.analytics.impl.Y_2)
            28 -> (receiver as DoorDrawable).handleIntent(argument as Intent)
            else -> {
                @Suppress("UNCHECKED_CAST")
                val formState = argument as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                val resultSet = receiver as Callable<*>
                try {
                    // Any exception from the call goes to setException, so the task always gets
                    // either a result or an error.
                    formState.setResult(resultSet.call())
                } catch (ex: Exception) {
                    formState.setException(ex)
                }
            }
        }
    }
}
