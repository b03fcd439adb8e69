/*
 * Holds one reason's title, text and image name, and checks that all three were read before
 * unwrapping them.
 */
package app.model

data class Why(
    val title: String,
    val text: String,
    val image: String,
) {
    /** Builds a value read by [WhySerializer]; [seen] has a bit set for each element that was read. */
    constructor(seen: Int, title: String?, text: String?, image: String?) : this(
        kotlin.run {
            // 0b111 means all three bits are set; otherwise the mask and 0b111 go to j2.X_2.b
            // before the !! unwraps run.
            if ((seen and 0b111) != 0b111) {
                j2.X_2.b(seen, 0b111, WhySerializer.c())
            }
            title!!
        },
        text!!,
        image!!,
    )

    companion object
}
