/* Hand-on: Firebase's @Lightweight executor qualifier (com.google.firebase.annotations.concurrent), under the name its callers use. */
package annotations

typealias Lightweight = com.google.firebase.annotations.concurrent.Lightweight
