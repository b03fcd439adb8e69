/*
 * What owns the app's analytics tracker and hands it out: the application (PrototypeApp), which
 * reads it from the container it builds.
 */
package app.visits

import analytics.AnalyticsTracker

interface RepositoryOwner {
    val repository: AnalyticsTracker
}
