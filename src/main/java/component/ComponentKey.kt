/* Hand-on: Firebase components' Qualified (an annotation-qualified type key), under the name its callers use. */
package component

typealias ComponentKey<T> = com.google.firebase.components.Qualified<T>
