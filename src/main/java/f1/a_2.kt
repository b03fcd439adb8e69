/* Hand-on: Firebase's inject Provider, under the name its callers use; they name it without a type argument. */
package f1

typealias a_2 = com.google.firebase.inject.Provider<*>
