package app.support

/** Why a room problem report is refused before it is sent. */
enum class ReportError {
    NOTHING_CHOSEN,
    TOO_MANY_PROBLEMS,
    COMMENT_TOO_LONG,
    DESCRIPTION_TOO_LONG,
}
