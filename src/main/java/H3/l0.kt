/* Hand-on: javax.inject Provider (the work-scheduler provider of ScreenBinding's Uploader factory form), under the name its callers use. */
package H3

typealias l0 = javax.inject.Provider<*>
