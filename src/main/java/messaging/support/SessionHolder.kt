/* Hand-on: OkHttp's Android 10 platform, built only where it is supported, under the name its callers use. */
package messaging.support

typealias SessionHolder = okhttp3.internal.platform.Android10Platform
