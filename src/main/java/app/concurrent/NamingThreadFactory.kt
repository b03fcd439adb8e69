/* Hand-on: Play services' NamedThreadFactory (threads named after the given name), under the name its callers use. */
package app.concurrent

typealias NamingThreadFactory = com.google.android.gms.common.util.concurrent.NamedThreadFactory
