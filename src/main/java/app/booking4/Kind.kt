package app.booking4

/** A kind of booking with its [types]. */
data class Kind(
    val id: String,
    val name: String,
    val types: ArrayList<Type>
)
