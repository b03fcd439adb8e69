/* Hand-on: androidx ComponentActivity, under the name its callers use (see app.fragment.HostActivity). */
package L

typealias HostActivity = app.fragment.HostActivity
