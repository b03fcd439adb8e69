/*
 * Groups a release's version code and name, minimum SDK, APK size and checksum string.
 */
package app.release

data class AndroidRelease(
    val versionCode: Long,
    val versionName: String,
    val minSdk: Int,
    val apkSize: Long,
    val apkSha256: String
)
