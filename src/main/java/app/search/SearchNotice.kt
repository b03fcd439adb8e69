package app.search

/** The session notice that the container keeps: the force-update signal under the name its handler uses. */
typealias SearchNotice = app.api2.ForceUpdateSignal
