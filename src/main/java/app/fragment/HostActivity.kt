/* Hand-on: androidx ComponentActivity, the base the app's activities extend and the Context the
 * result contracts and keyboard helpers take, under the name its callers use. */
package app.fragment

typealias HostActivity = androidx.activity.ComponentActivity
