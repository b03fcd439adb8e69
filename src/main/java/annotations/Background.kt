/* Hand-on: Firebase's @Background executor qualifier (com.google.firebase.annotations.concurrent), under the name its callers use. */
package annotations

typealias Background = com.google.firebase.annotations.concurrent.Background
