/* The update manifest's source as the manifest reader (UpdateManifestFunction kind 0) names it. */
package app.content

typealias DoorDrawable = app.release.ReleaseChecker
