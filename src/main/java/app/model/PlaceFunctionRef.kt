/*
 * Turns a collator, the app container and a booking view model into plain function values for
 * comparison, toggling support chat and guarded submission.
 */
package app.model

import app.booking5.BookingViewModel
import app.coroutine.AppUtils
import java.text.Collator
import place.psycho.prototype.PrototypeApp

/** Сравнение строк по правилам [collator]. */
internal fun collatorCompare(collator: Collator): (String, String) -> Int = collator::compare

/** Передаёт флаг в репозиторий из контейнера приложения. */
internal fun PrototypeApp.supportChatSwitch(): suspend (Boolean) -> Unit = { enabled ->
    supportChatWebURL(enabled)
}

/** Отправляет текст, только если состояние готово и его ввод проходит проверку. */
internal fun BookingViewModel.submitWhenReady(): suspend (String) -> Unit = { text ->
    if (state.value.isReady && AppUtils.isValid(searchQuery)) {
        // Reached only when the state is ready and its input passes validation; otherwise the text
        // is dropped without notice.
        submit(text)
    }
}
