/* Hand-on: Firebase's @Blocking executor qualifier (com.google.firebase.annotations.concurrent), under the name its callers use. */
package annotations

typealias Blocking = com.google.firebase.annotations.concurrent.Blocking
