/*
 * Runs one of several fixed actions chosen by the integer kind, casting the single argument to
 * whatever that action needs. Through Producer it returns decoded texts, a stored record, a fresh
 * directory, a boolean or Unit.
 */
package app.persistence

import android.content.Context
import app.booking5.BookingHostFragment
import app.compression.Refreshable
import app.fragment.ResourceUtils
import app.function.Producer
import j2.X_2
import app.model3.JsonCodec
import app.model.ShowcaseState
import app.model.HomeShowcaseTextsSerializer
import app.navigation.AppRoute
import app.navigation.AppScreen
import request.RequestInfo
import app.state.StateFlowHolder
import app.ui2.HomeScreen
import java.io.File

class DispatchTask(@JvmField val kind: Int, @JvmField val arg: Any?) : Producer<Any?> {
    /**
     * Kinds outside 0 to 7 reach the else branch, which expects an array; any mismatched argument
     * type throws ClassCastException.
     */
    override fun invoke(): Any? = when (kind) {
        // Only the English language selects the en file; every other language loads the ru file.
        1 -> JsonCodec.instance.decode(
            HomeShowcaseTextsSerializer,
            ((arg as ShowcaseState).context as Context).assets.open("home/showcase-${if (ResourceUtils.isLanguage("en")) "en" else "ru"}.json").bufferedReader().use { it.readText() }
        )
        2 -> {
            (arg as Refreshable).refresh()
            Unit
        }
        // Yields null when nothing is stored; otherwise converts the record at the current index.
        0 -> (arg as EncryptedPaymentStore).store.readRecord<Ledger>()?.let { it.records[it.current] }?.toDomain()
        6 -> {
            (arg as HomeScreen).viewModel.navigate(AppRoute(AppScreen.CATEGORIES), false)
            Unit
        }
        5 -> {
            (arg as BookingHostFragment).viewModel.navigate(AppRoute(AppScreen.PLACES_MAP), false)
            Unit
        }
        3 -> {
            val sourceFile = arg as File
            // Recreate an empty "<name>-prepared" directory next to the source file
            val preparedOutput = sourceFile.resolveSibling("${sourceFile.name}-prepared")
            preparedOutput.deleteRecursively()
            preparedOutput.mkdirs()
            preparedOutput
        }
        7 -> (arg as RequestInfo).let { X_2.a(it, it.parameters) }
        // True only while the holder's value is non-null.
        4 -> (arg as StateFlowHolder).value != null
        else -> kotlin.jvm.internal.z_2.c(arg as Array<Any?>)
    }
}
