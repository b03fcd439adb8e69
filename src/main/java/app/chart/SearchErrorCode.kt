/*
 * Why a search query failed validation.
 */
package app.chart

enum class SearchErrorCode {
    DATE_REQUIRED,
    START_TIME_REQUIRED,
    INVALID_DURATION,
    INVALID_AREA
}
