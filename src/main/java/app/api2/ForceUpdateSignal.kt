package app.api2

/**
 * What HttpTransport hands its handler when the server answers error 106: the app must be updated
 * to at least [content], the server's minVersion (null when it gave none or an invalid one).
 * The container's handler keeps it as the session notice (app.search.SearchNotice).
 */
class ForceUpdateSignal(val content: String?)
