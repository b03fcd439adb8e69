/* Hand-on: Firebase components' ComponentFactory, under the name its callers use. */
package component

typealias ComponentFactory<T> = com.google.firebase.components.ComponentFactory<T>
