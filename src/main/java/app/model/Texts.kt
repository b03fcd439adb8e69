/*
 * Holds the showcase's text content: lists of benefits, reasons and reviews, plus five header and
 * label strings. The secondary constructor takes a bitmask with one bit for each of the eight
 * properties, in declaration order. An incomplete mask is passed to j2.X_2.b with 0xff, the full
 * mask for eight bits, before the !! unwraps run.
 */
package app.model

data class Texts(
    val benefits: List<BenefitTexts>,
    val why: List<Why>,
    val reviews: List<ReviewTexts>,
    val whyHeader: String,
    val whyIntro: String,
    val reviewsHeader: String,
    val reviewsNote: String,
    val roomTitle: String,
) {
    /** Builds a value read by [HomeShowcaseTextsSerializer]; [seen] has a bit set for each element that was read. */
    constructor(
        seen: Int,
        benefits: List<BenefitTexts>?,
        why: List<Why>?,
        reviews: List<ReviewTexts>?,
        whyHeader: String?,
        whyIntro: String?,
        reviewsHeader: String?,
        reviewsNote: String?,
        roomTitle: String?,
    ) : this(
        seen.let {
            // 0xff is eight set bits; for example, a mask of 0x7f means roomTitle was not read.
            if ((seen and 0xff) != 0xff) {
                j2.X_2.b(seen, 0xff, HomeShowcaseTextsSerializer.descriptor)
            }
            benefits!!
        },
        why!!,
        reviews!!,
        whyHeader!!,
        whyIntro!!,
        reviewsHeader!!,
        reviewsNote!!,
        roomTitle!!,
    )

    companion object {
        // Has one entry per property in declaration order: j2.c_2 wraps the item serializers for
        // the three lists, and null sits in the five string slots.
        @JvmField
        val childSerializers: Array<kotlinx.serialization.KSerializer<*>?> = arrayOf<kotlinx.serialization.KSerializer<*>?>(
            j2.c_2(BenefitTextsSerializer),
            j2.c_2(WhySerializer),
            j2.c_2(ReviewTextsSerializer),
            null,
            null,
            null,
            null,
            null,
        )
    }
}
