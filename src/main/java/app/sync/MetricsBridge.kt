/*
 * Gathers small platform hooks behind several interfaces on one shared instance: AppMetrica
 * reporting, an elapsed-realtime clock, a bundle-to-result mapper, a single-thread executor
 * supplier and a pass that rebuilds registrar components. The companion also shows the day
 * calendar dialog through a FragmentManager and maps a language code to AppLanguage.
 */
package app.sync

import androidx.fragment.app.FragmentManager
import P0.r_2
import com.google.android.gms.tasks.Task
import analytics.EventReporter
import android.os.Bundle
import android.os.SystemClock
import calendar.DayCalendarDialog
import calendar.DayCalendarKind
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.inject.Provider
import com.google.firebase.tracing.FirebaseTrace
import io.appmetrica.analytics.AppMetrica
import java.util.concurrent.Executors
import kotlin.jvm.internal.l_2
import locale.AppLanguage

class MetricsBridge() : Provider<Any>, q0.a_2, EventReporter, P0.h_2 {

    @Suppress("UNUSED_PARAMETER")
    constructor(i: Int) : this()

    companion object {
        @JvmField
        val instance = MetricsBridge(0)

        // Shows the day calendar dialog unless state is saved or it is already shown
        @JvmStatic
        fun saveDayCalendar(manager: FragmentManager, kind: DayCalendarKind, dayId: Long?, todayInDayId: Long) {
            // Showing the dialog under the same "dayCalendar" tag that findFragmentByTag looks up is what lets a
            // repeat call see the open dialog and stop.
            if (manager.isStateSaved || manager.findFragmentByTag("dayCalendar") != null) return
            val dialog = DayCalendarDialog()
            val args = Q0.b_2.i(
                Pair("dayCalendarKind", kind.name),
                Pair("dayCalendarToday", todayInDayId)
            )
            // A null dayId leaves "dayCalendarDay" absent rather than stored, so the dialog gets
            // only the kind name and today.
            if (dayId != null) args.putLong("dayCalendarDay", dayId)
            dialog.arguments = args
            dialog.show(manager, "dayCalendar")
        }

        // Only "en" in any case, for example "EN", maps to ENGLISH; every other code, including an
        // empty one, yields RUSSIAN.
        @JvmStatic
        fun languageFromCode(code: String): AppLanguage =
            if (code.equals("en", ignoreCase = true)) AppLanguage.ENGLISH else AppLanguage.RUSSIAN
    }

    override fun reportUserId(userId: String) {
        try {
            AppMetrica.setUserProfileID(userId)
        } catch (t: Throwable) {
            // Reporting failures never escape the method; they go to Z3.b_2.R instead.
            Z3.b_2.R(t)
        }
    }

    override fun reportWith(name: String, parameters: Map<String, Any?>) {
        try {
            AppMetrica.reportEvent(name, parameters)
        } catch (t: Throwable) {
            Z3.b_2.R(t)
        }
    }

    override fun a(): Long = SystemClock.elapsedRealtime()

    override fun d(result: Any?): Task<*> {

        val bundle = result as Bundle?

        val h = v0.d_2.h

        // Bundles marked with "google.messenger" yield no result
        if (bundle != null && bundle.containsKey("google.messenger")) return l_2.y(null)

        return l_2.y(bundle)
    }

    /**
     * Each call creates a fresh single-thread executor and wraps it in r_2 with code 1.
     */
    override fun get(): Any { val raw = Executors.newSingleThreadExecutor(); return r_2(1, raw) }

    // Wraps the factory of every named component so that creating it runs inside a trace named
    // after the component.
    fun wrapComponents(registrar: ComponentRegistrar): List<*> {
        val comps = registrar.getComponents()
        val out = ArrayList<Component<*>>()
        for (c in comps) {
            @Suppress("UNCHECKED_CAST")
            val component = c as Component<Any?>
            val name = component.name
            val real = if (name != null) {
                component.withFactory { container ->
                    FirebaseTrace.pushTrace(name)
                    try {
                        component.factory.create(container)
                    } finally {
                        FirebaseTrace.popTrace()
                    }
                }
            } else c
            out.add(real)
        }
        return out
    }
}
