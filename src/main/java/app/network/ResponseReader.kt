/*
 * The reader CachedFetcher hands the manifest response to: the manifest reader
 * (UpdateManifestFunction kind 0, built with the release checker), which gives the release or null.
 */
package app.network

typealias ResponseReader = app.content.UpdateManifestFunction
