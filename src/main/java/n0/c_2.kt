/* Hand-on: datatransport JobInfoScheduler (the WorkScheduler built from a context, an event store and a scheduler config), under the name its callers use. */
package n0

typealias c_2 = com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler
