/*
 * Describes a referral code's benefits for the invited friend and for the referrer's reward, each
 * as optional points, a percent and a bookings limit, plus an optional expiry time. The benefit
 * checks and isExpired read these nullable fields directly, while equality and hashing cover every
 * field.
 */
package app.model2

import java.math.BigDecimal

class ReferralCode(
    val code: String,

    // friend
    val friendRegistrationPoints: BigDecimal?,
    val friendDiscountPercent: BigDecimal?,
    val friendPoints: BigDecimal?,
    val friendBookingsLimit: Int?,

    // reward
    val rewardRegistrationPoints: BigDecimal?,
    val rewardPercent: BigDecimal?,
    val rewardPoints: BigDecimal?,
    val rewardBookingsLimit: Int?,

    val expiresAt: Long?
) {


    /**
     * Any one of the three friend values being set counts; friendBookingsLimit alone does not.
     */
    fun hasFriendBenefits() =
        friendRegistrationPoints != null ||
                friendDiscountPercent != null ||
                friendPoints != null


    /**
     * The reward side follows the same rule, so rewardBookingsLimit is ignored.
     */
    fun hasRewardBenefits() =
        rewardRegistrationPoints != null ||
                rewardPercent != null ||
                rewardPoints != null


    /**
     * A null expiry never expires, and a code whose expiresAt equals now is not yet expired.
     */
    fun isExpired(now: Long) =
        expiresAt != null && expiresAt < now


    /**
     * BigDecimal equality also compares scale, so 5.0 and 5.00 make two codes unequal.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
                other is ReferralCode &&
                code == other.code &&

                // friend
                friendRegistrationPoints == other.friendRegistrationPoints &&
                friendDiscountPercent == other.friendDiscountPercent &&
                friendPoints == other.friendPoints &&
                friendBookingsLimit == other.friendBookingsLimit &&

                // reward
                rewardRegistrationPoints == other.rewardRegistrationPoints &&
                rewardPercent == other.rewardPercent &&
                rewardPoints == other.rewardPoints &&
                rewardBookingsLimit == other.rewardBookingsLimit &&

                expiresAt == other.expiresAt


    override fun hashCode(): Int {
        // The initializer reads the code property, since the local isn't in scope yet; from here
        // on, code means the accumulator.
        var code = code.hashCode()

        // friend
        code = 31 * code + friendRegistrationPoints.hashCode()
        // Null fields hash as 0 through Kotlin's nullable hashCode.
        code = 31 * code + friendDiscountPercent.hashCode()
        code = 31 * code + friendPoints.hashCode()
        code = 31 * code + friendBookingsLimit.hashCode()

        // reward
        code = 31 * code + rewardRegistrationPoints.hashCode()
        code = 31 * code + rewardPercent.hashCode()
        code = 31 * code + rewardPoints.hashCode()
        code = 31 * code + rewardBookingsLimit.hashCode()

        code = 31 * code + expiresAt.hashCode()

        return code
    }


    override fun toString() =
        "ReferralCode(" +
                "code=$code, " +

                // friend
                "friendRegistrationPoints=$friendRegistrationPoints, " +
                "friendDiscountPercent=$friendDiscountPercent, " +
                "friendPoints=$friendPoints, " +
                "friendBookingsLimit=$friendBookingsLimit, " +

                // reward
                "rewardRegistrationPoints=$rewardRegistrationPoints, " +
                "rewardPercent=$rewardPercent, " +
                "rewardPoints=$rewardPoints, " +
                "rewardBookingsLimit=$rewardBookingsLimit, " +

                "expiresAt=$expiresAt" +
                ")"
}
