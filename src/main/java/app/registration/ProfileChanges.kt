/*
 * Holds a user's profile edits and gives them value semantics by hand, with equality, hashing and
 * text all covering the same seven fields. Two instances are equal only when every field matches,
 * and the nullable SMS and ads flags count null as its own value, so null differs from false.
 */
package app.registration

import app.model2.ProfileForm

class ProfileChanges(
    val form: ProfileForm,
    val sendsSMSPerBooking: Boolean?,
    val agreesToAds: Boolean?,
    val promoCode: String,
    val nameOnKiosk: String,
    val sendsEmailPerBooking: Boolean,
    val showsNameOnKiosk: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileChanges) return false
        if (form != other.form) return false
        if (promoCode != other.promoCode) return false
        if (sendsEmailPerBooking != other.sendsEmailPerBooking) return false
        if (sendsSMSPerBooking != other.sendsSMSPerBooking) return false
        if (agreesToAds != other.agreesToAds) return false
        if (showsNameOnKiosk != other.showsNameOnKiosk) return false
        return nameOnKiosk == other.nameOnKiosk
    }

    /**
     * Fields are folded in the same order as in equals, with multiplier 31 and 0 for a null flag,
     * so equal objects hash alike; any field added to equals must be added here too.
     */
    override fun hashCode(): Int {
        var result = form.hashCode()
        result = 31 * result + promoCode.hashCode()
        result = 31 * result + sendsEmailPerBooking.hashCode()
        result = 31 * result + (sendsSMSPerBooking?.hashCode() ?: 0)
        result = 31 * result + (agreesToAds?.hashCode() ?: 0)
        result = 31 * result + showsNameOnKiosk.hashCode()
        return 31 * result + nameOnKiosk.hashCode()
    }

    override fun toString(): String =
        "ProfileChanges(form=" + form + ", promoCode=" + promoCode +
            ", sendsEmailPerBooking=" + sendsEmailPerBooking + ", sendsSMSPerBooking=" + sendsSMSPerBooking +
            ", agreesToAds=" + agreesToAds + ", showsNameOnKiosk=" + showsNameOnKiosk +
            ", nameOnKiosk=" + nameOnKiosk + ")"
}
