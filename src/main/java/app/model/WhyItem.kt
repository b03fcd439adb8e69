package app.model

import androidx.annotation.DrawableRes

/**
 * Holds a display-ready reason with a drawable resource id; hashCode folds title, text, then image
 * with factor 31, and toString labels it Why.
 */
data class WhyItem(
    @DrawableRes val image: Int,
    val title: String,
    val text: String,
) {
    override fun hashCode(): Int = (title.hashCode() * 31 + text.hashCode()) * 31 + image.hashCode()

    override fun toString(): String = "Why(title=$title, text=$text, image=$image)"
}
