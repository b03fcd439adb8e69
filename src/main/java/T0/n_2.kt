/* Hand-on: Firebase's components Lazy (a Provider that creates its value once, on first get), under the name its callers use. */
package T0

typealias n_2<T> = com.google.firebase.components.Lazy<T>
