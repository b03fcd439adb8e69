/*
 * Keeps the visit notifications in step while the app runs. PrototypeApp registers the visits
 * repository (the container's VisitNotifier) once at start; from then on, each time one of the
 * app's activities starts, the notifier refreshes its snapshot (drops an expired one, prunes rooms
 * past their time, posts or cancels the notifications and sets the next alarm), so what the
 * notification shade shows matches the visits when the user comes back to the app.
 */
package app.container

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.visits.VisitNotifier

internal class VisitsRegistry(private val application: Application) {
    fun register(repository: VisitNotifier) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) = repository.refresh()
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
