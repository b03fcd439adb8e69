/*
 * Bundles benefit cards, why-section texts and reviews into one showcase.
 */
package app.model

data class Showcase(
	val benefits: ArrayList<ShowcaseBenefit>,
	val whyTitle: String,
	val whyIntro: String,
	val why: ArrayList<WhyItem>,
	val reviewsTitle: String,
	val reviewNote: String,
	val reviews: ArrayList<RoomReview>,
)
