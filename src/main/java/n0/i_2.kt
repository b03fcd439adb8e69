/* Hand-on: datatransport Uploader, under the name its callers use. */
package n0

typealias i_2 = com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
