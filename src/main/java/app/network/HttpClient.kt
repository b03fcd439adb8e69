/*
 * The client the update check (CachedFetcher) sends its manifest request through: the release
 * checker, which knows the manifest URL and this app's package and sends the request (send).
 */
package app.network

typealias HttpClient = app.release.ReleaseChecker
