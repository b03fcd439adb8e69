/* Hand-on: Firebase's inject Provider (get() hands out the value), under the name its implementers use. */
package j0

typealias b_2<T> = com.google.firebase.inject.Provider<T>
