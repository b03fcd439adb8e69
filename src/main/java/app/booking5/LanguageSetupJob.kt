/*
 * Merges the app graph's updates with a locally built flow and runs RunPrototypeAction with the
 * device language for each emission. collectLatest cancels any action still running when the next
 * emission arrives.
 */
package app.booking5

import app.i18n.Language
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

/** When enabled, applies the device language to the app. */
class LanguageSetupJob(
    val activity: MainActivity,
    val app: PrototypeApp,
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(enabled: Boolean) {
        if (enabled) {
            // Only the language of the first configured locale is used.
            val language = activity.resources.configuration.locales.get(0).language
            val deviceLanguage = Language.fromTag(language)
            val initial = flow(FlowBlock(2))
            val updates = merge(app.graph.events, initial)
            val action = RunPrototypeAction(app, deviceLanguage)
            updates.collectLatest { action(Unit) }
        }
    }
}
