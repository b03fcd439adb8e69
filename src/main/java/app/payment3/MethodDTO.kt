/*
 * Turns a decoded payment method record into PaymentMethodInfo, or returns null to hide it.
 */
package app.payment3

import app.helpers.AppHelpers
import app.payment.PaymentMethodGroup
import app.payment.PaymentMethodInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import java.util.Locale

@Serializable(with = MethodDTOSerializer::class)
data class MethodDTO(
    val method: String,
    val label: String? = null,
    val aria: String? = null,
    val type: String? = null,
    val isRecurring: JsonPrimitive? = null,
    val isReserve: JsonPrimitive? = null,
    val isArchive: JsonPrimitive? = null,
    val customOrder: JsonPrimitive? = null,
) {
    fun toPaymentMethod(): PaymentMethodInfo? {
        // Matching removes underscores from the enum name and ignores case on both sides, so an
        // entry named A_B would match type "ab" or "AB". A null type never matches, which makes
        // the method return null.
        val group = PaymentMethodGroup.values().find { methodGroup ->
            methodGroup.name.replace("_", "").lowercase(Locale.ROOT) == type?.lowercase(Locale.ROOT)
        }

        if (group == null) return null // неизвестный тип оплаты скрываем
        if (AppHelpers.isTrueValue(this.isArchive)) return null // архивные методы скрываем
        // The display name falls back from label to aria to method, skipping null and blank
        // values. Example: label " " and aria "Card" give "Card".
        val mname = listOf(label, aria).firstNotNullOfOrNull { it?.takeIf(String::isNotBlank) } ?: this.method

        // A missing or non-integer customOrder becomes 0. Example: "5" gives 5, while 5.5 gives 0.
        return PaymentMethodInfo(method, mname, group, AppHelpers.isTrueValue(this.isRecurring), AppHelpers.isTrueValue(this.isReserve), this.customOrder?.intOrNull ?: 0)
    }
}
