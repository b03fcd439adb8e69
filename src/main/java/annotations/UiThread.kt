/* Hand-on: Firebase's @UiThread executor qualifier (com.google.firebase.annotations.concurrent), under the name its callers use. */
package annotations

typealias UiThread = com.google.firebase.annotations.concurrent.UiThread
