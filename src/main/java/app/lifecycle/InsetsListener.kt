/*
 * The androidx Lifecycle under the name its callers import (observers are added to and removed
 * from it; its state decides whether timed refreshes continue).
 */
package app.lifecycle

typealias InsetsListener = androidx.lifecycle.Lifecycle
