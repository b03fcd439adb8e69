/*
 * The signed-in user's profile as the account screens and the passport flow hold it: its id (null
 * for a profile the server has not numbered, which never counts as the same profile), the account
 * (phone and name), the form fields (patronymic, email), the verification status with the check's
 * reason code (roomTypeId, a code shown by BookingTextFormatter.getRoomTypeName), whether the
 * account was cancelled and its analytics id, the notification and kiosk settings the settings
 * screen compares against, whether it is a legal entity's account, the wallet (points, batches,
 * saved cards), the settled and pending debts, and when the rental agreement was accepted.
 */
package app.model2

data class Profile(
    val id: Long?,
    val account: Account,
    val patronymic: String?,
    val email: String?,
    val status: ProfileStatus,
    val roomTypeId: Int?,
    val cancelled: Boolean,
    val accountId: String?,
    val emailNotices: Boolean,
    val smsEnabled: Boolean,
    val adsConsent: Boolean?,
    val showNameOnKiosk: Boolean,
    val kioskName: String?,
    val legalEntity: Boolean,
    val wallet: BonusInfo,
    val debtCount: Int,
    val pendingDebtCount: Int,
    val agreement: Long?,
    // The user's access keys (the keys screen); empty when the profile lists none.
    val keys: List<AccessKey> = emptyList(),
) {
    val phone: PhoneNumber get() = account.phone
    val firstName: String? get() = account.firstName
    val lastName: String? get() = account.lastName
}
