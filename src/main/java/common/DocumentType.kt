/*
 * The legal and reference documents the app shows (rules, agreement, policy, tariffs ...), each
 * with its own page on the site. The companion names are the same documents under the names
 * AppUtils, PaymentSheetRenderer and DocumentRepository use.
 */
package common

enum class DocumentType {
    RULES,
    ACCESS_TIME,
    AGREEMENT_EN,
    POLICY_EN,
    TARIFFS,
    REQUISITES,
    AGREEMENT_RU,
    LONG_TERM,
    COPYRIGHT,
    PSYCALMNESS;

    companion object {
        val APP = RULES
        val ABOUT = ACCESS_TIME
        val AGREEMENT = AGREEMENT_EN
        val CONSENT = AGREEMENT_EN
        val POLICY = POLICY_EN
        val PAYMENT_OPTIONS = TARIFFS
        val ACCOUNT = REQUISITES
        val SIGN_IN_POLICY = AGREEMENT_RU
        val FRAMEWORK = AGREEMENT_RU
        val PSYCHOLOGICAL_CALMNESS = PSYCALMNESS
    }
}
