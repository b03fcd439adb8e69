/* Hand-on: javax.inject Provider (get() hands out the value; ScreenBinding and MessagingHelper hold the datatransport Uploader factory's providers in it), under the name its callers use. */
package j0

typealias c_2 = javax.inject.Provider<*>
