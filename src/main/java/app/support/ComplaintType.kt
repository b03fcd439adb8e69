package app.support

/** Kind of a support ticket: a complaint, an improvement idea or an account deletion request. */
enum class ComplaintType {
    COMPLAINT,
    IMPROVEMENT,
    ACCOUNT_DELETION,
}
