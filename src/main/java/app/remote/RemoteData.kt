/*
 * What MessagingHelper.load() (kind 17) hands out once signed in: the signed-in API scope, with the
 * device id and package name that the helper holds (tertiary and secondary) for the calls made
 * under it.
 */
package app.remote

import app.auth.ApiScope
import app.booking3.MessagingHelper

class RemoteData(val source: MessagingHelper, val scope: ApiScope) {
	val deviceId: String get() = source.tertiary as String

	val packageName: String? get() = source.secondary as String?
}
