package app.support

/** Contains some device data as supplement for a problem report. */
public data class ProblemReport private constructor(
    private val appVersion: String,
    public val system: String,
    public val device: String,
    public val locale: String,
    public val timeZone: String,
    public val reportDate: Long,
    public val isSignedIn: Boolean,
    public val isOnline: Boolean,
) {
    // The app version is fixed and always part of the report.
    public constructor(
        system: String,
        device: String,
        locale: String,
        timeZone: String,
        reportDate: Long,
        isSignedIn: Boolean,
        isOnline: Boolean,
    ) : this("1.0.1", system, device, locale, timeZone, reportDate, isSignedIn, isOnline)
}
