/*
 * Snapshot of the repeat-rule options, the chosen RepeatRule, optional texts, and the working,
 * signIn and retry flags.
 */
package app.booking3

import app.booking4.RepeatRule

/**
 * options is a mutable ArrayList, so copy() shares it with the original and changes show up in
 * both.
 */
data class RepeatBookingViewModel(
    val title: String?,
    val options: ArrayList<Choice3<RepeatRule>>,
    val regular: Boolean,
    val rule: RepeatRule,
    val until: String?,
    val problem: String?,
    val working: Boolean,
    val added: String?,
    val message: String?,
    val signIn: Boolean,
    val retry: Boolean,
)
