/*
 * Routes calls on several unrelated interfaces to static helpers from Firebase registrars,
 * AppMetrica internals and app code, choosing the target by the kind fixed at construction. Each
 * method reads kind on its own, and any value not listed in its when takes the else branch.
 */
package app.components

import android.app.Activity
import android.app.ActivityManager
import android.app.UiModeManager
import android.database.sqlite.SQLiteDatabase
import android.os.UserManager
import android.telephony.SubscriptionManager
import android.view.Display
import android.view.View
import android.view.WindowManager
import com.google.firebase.concurrent.ExecutorsRegistrar_2 as ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar_2 as TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar_2 as FirebaseInstallationsRegistrar
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.impl.J0_2
import io.appmetrica.analytics.impl.N1_2
import io.appmetrica.analytics.impl.Pi_2 as Pi
import io.appmetrica.analytics.impl.Q5_2 as Q5
import io.appmetrica.analytics.impl.Vk_2 as Vk
import io.appmetrica.analytics.impl.Vn_2 as Vn
import io.appmetrica.analytics.impl.an_2 as an
import io.appmetrica.analytics.impl.c2_2
import io.appmetrica.analytics.impl.dn_2 as dn
import io.appmetrica.analytics.impl.jl_2 as jl
import io.appmetrica.analytics.impl.lk_2 as lk
import io.appmetrica.analytics.impl.od_2 as od
import io.appmetrica.analytics.impl.ro
import io.appmetrica.analytics.impl.so
import io.appmetrica.analytics.impl.uo
import io.appmetrica.analytics.impl.w7_2 as w7
import io.appmetrica.analytics.impl.yd_2 as yd
import org.json.JSONObject
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import executor.ActionRowBinding
import androidx.core.view.accessibility.AccessibilityViewCommand

// One implementation of several interfaces; [kind] selects the behaviour.
class MultiComponentFactory(private val kind: Int) :
    ComponentFactory<Any>,
    AccessibilityViewCommand,
    Q5,
    FunctionWithThrowable<Any, Any?>,
    dn,
    yd,
    uo
{

    // As an optional provider (DeferredActionRunnable code 1): the handler waiting for the
    // provider, and the provider itself, which may be set only once and is UNSET until then.
    @Volatile
    var handler: Any? = null

    @Volatile
    var delegate: Any? = UNSET

    companion object {
        @JvmField
        val UNSET: Any = Any()
    }

    // Kinds 5 to 11 choose an executor supplier, the ActionRowBinding singleton or a
    // TransportRegistrar factory. Any other kind, including codes meant for other methods, builds
    // through FirebaseInstallationsRegistrar with the container.
    override fun create(container: ComponentContainer): Any =
        when(kind) {
            5 ->
                ExecutorsRegistrar.a.get()
            6 ->
                ExecutorsRegistrar.c.get()
            7 ->
                ExecutorsRegistrar.b.get()
            8 ->
                ActionRowBinding.INSTANCE
            9 ->
                TransportRegistrar.c(container)
            10 ->
                TransportRegistrar.b(container)
            11 ->
                TransportRegistrar.a(container)
            else ->
                FirebaseInstallationsRegistrar.a(container) }

    // The argument is cast to the type its branch expects, so a null or mismatched argument throws
    // instead of returning. Kind 18 takes a Display, 19 a WindowManager, and an unlisted kind
    // requires a UiModeManager.
    override fun apply(t: Any): Any? =
        when(kind) {
            18 ->
                Pi.a(t as Display)
            19 ->
                Pi.a(t as WindowManager)
            20 ->
                Vn.a(t as UserManager)
            21 ->
                an.b(t as Activity)
            22 ->
                c2_2.c(t as ActivityManager)
            23 ->
                jl.b(t as SubscriptionManager)
            else ->
                w7.a(t as UiModeManager) }

    // Every kind calls performClick and returns its result.
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean =
        when (kind) {
            12 ->
                view.performClick()
            13 ->
                view.performClick()
            else ->
                view.performClick() }

    // Kind 27 passes both objects to ro and any other kind passes them to so; the method returns
    // that helper's result.
    override fun a(jSONObject: JSONObject, jSONObject2: JSONObject): JSONObject =
        when (kind) {
            27 -> ro.a(jSONObject, jSONObject2)
            else -> so.a(jSONObject, jSONObject2) }

    // Neither this nor the Throwable overload reads kind, so both delegate the same way for every
    // instance.
    override fun a(sQLiteDatabase: SQLiteDatabase): Boolean =
        lk.a(sQLiteDatabase)

    override fun a(th: Throwable): Boolean =
        N1_2.a(th)

    // Kind 25 uses od.a and every other kind uses od.b.
    override fun a(source: J0_2): Vk =
        when (kind) {
            25 ->
                od.a(source)
            else ->
                od.b(source) }
}
