/*
 * Downloads a release into a uniquely named temporary APK under the cache's updates directory,
 * verifies it against the running app, then renames it to a fixed staged name and returns that
 * file. Any failure, including coroutine cancellation, deletes the temporary file and rethrows.
 */
package app.update

import app.release.AndroidRelease
import java.io.File
import java.io.IOException

class DownloadUpdateTask(
    private val installer: UpdateInstaller,
    private val request: AndroidRelease,
) {
    suspend fun run(): File {
        val updatesDir = File(
            installer.activity.cacheDir,
            "updates",
        )
        if (!updatesDir.isDirectory &&
            !updatesDir.mkdirs()
        ) {
            throw IOException(
                "Cannot create update directory",
            )
        }
        // A fresh temporary name means a failed or interrupted download never touches an already
        // staged APK.
        val temp = File.createTempFile(
            "apk-",
            ".apk",
            updatesDir,
        )
        try {
            installer.downloader.download(
                request,
                temp,
            )
            // Verification runs before the rename, so only a checked file ever gets the staged
            // name.
            UpdateInstaller.verifyApk(
                installer,
                temp,
                request.versionCode,
            )
            val staged = File(
                updatesDir,
                "ExampleApp.apk",
            )
            if (!temp.renameTo(staged)) {
                throw IOException(
                    "Cannot stage update APK",
                )
            }
            temp.delete()
            return staged
        } catch (throwable: Throwable) {
            temp.delete()
            throw throwable
        }
    }
}
