/*
 * One action button of the sign-in code screen (send the SMS again, confirm, call me, dial): its
 * kind, its label and whether it can be pressed now. BookingTextFormatter builds it;
 * VerifyCodeScreen binds it under the name Action.
 */
package app.booking2

data class ChallengeAction(val kind: ChallengeType, val title: String, val isEnabled: Boolean)

typealias Action = ChallengeAction
