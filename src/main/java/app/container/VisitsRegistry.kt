/*
 * Keeps the visit notifications in step while the app runs. PrototypeApp registers the visits
 * repository (the container's VisitNotifier) once at start; from then on, each time one of the
 * app's activities starts, the notifier refreshes its snapshot (drops an expired one, prunes rooms
 * past their time, posts or cancels the notifications and sets the next alarm), so what the
 * notification shade shows matches the visits when the user comes back to the app; and it starts
 * the visits' refresh loop (DoorDrawable), which refreshes them again after each change the
 * container announces.
 */
package app.container

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.sync.SyncTrigger
import app.visits.DoorDrawable
import app.visits.VisitNotifier
import app.visits.VisitRefreshCollector
import app.visits.VisitStateCollector
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import place.psycho.prototype.PrototypeApp

internal class VisitsRegistry(private val application: Application) {
    fun register(repository: VisitNotifier) {
        // The visits' refresh loop: each change the container announces refreshes them too.
        val owner = DoorDrawable()
        val scope = MainScope()
        scope.launch { VisitStateCollector(owner, SyncTrigger(repository::refresh)).collect() }
        scope.launch { VisitRefreshCollector((application as PrototypeApp).component.dispatcherPool, owner).collect() }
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
