/*
 * Holds the seven update manifest fields, with ManifestSerializer handling their encoding.
 */
package app.content

import kotlinx.serialization.Serializable

@Serializable(with = ManifestSerializer::class) data class Manifest(val packageName: String, val versionCode: Long, val versionName: String, val minSdk: Int, val apk: String, val apkSize: Long, val apkSha256: String)
