/*
 * Kind of a receipt's plan discount: the backend's "daily" or "morning" type.
 */
package app.billing2

/** The same kind under the name the plan discount and receipt summary use. */
typealias DoorDrawable = DiscountKind

enum class DiscountKind {
    DAILY,
    MORNING,
}
