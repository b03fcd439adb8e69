package app.receipt

import kotlinx.serialization.Serializable

/**
 * Ограничение в расчёте стоимости: комната, место и режим.
 */
@Suppress("unused")
@Serializable(RestrictionSerializer::class)
data class Restriction(
    val room: Int? = null,
    val place: Int? = null,
    val mode: String? = null,
)
