/*
 * Runs in-app updates from the activity: it obtains the unknown-sources permission when needed,
 * runs the install flow as one job in the lifecycle scope, and keeps at most one dialog open.
 * startInstall checks the permission and launches updateDialogTask, checkInstallPermission
 * restarts it once the permission exists, and cancelInstall stops the job and dismisses the
 * dialog. The companion's verifyApk gates a downloaded file, and launchInstaller passes it to the
 * system installer.
 */
package app.update

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.booking5.ActivityCallback
import app.booking5.ReleaseDownloadFunction
import app.persistence.DispatchTask
import app.release.AndroidRelease
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import place.psycho.prototype.MainActivity
import place.psycho.prototype.R
import java.io.File
import java.io.IOException

class UpdateInstaller(
    val activity: MainActivity,
    // Looks up the available release (the update tasks call it); null when there is none.
    val updateInfo: suspend () -> AndroidRelease?,
    val downloader: ReleaseDownloadFunction,
    val settingsLauncher: ActivityCallback,
    val scope: DispatchTask,
) {
    /**
     * The open dialog; each show method dismisses the previous one before replacing it.
     */
    var dialog: AlertDialog? = null
    var job: Job? = null
        private set

    fun startInstall(
        release: AndroidRelease?,
    ) {
        // While the previous flow is still active, a second call does nothing.
        if (job?.isActive == true) {
            return
        }
        // From Android 8.0, installing APKs needs the per-app unknown-sources permission; without
        // it the user is sent to its settings screen and no job starts.
        if (Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.O &&
            !activity.packageManager
                .canRequestPackageInstalls()
        ) {
            try {
                settingsLauncher(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse(
                            "package:" +
                                activity.packageName,
                        ),
                    ),
                )
            } catch (_: ActivityNotFoundException) {
                // Used when no activity handles that settings action; the dialog's positive button
                // fires the same intent again.
                showPermissionDialog(release)
            }
            return
        }
        job = activity.lifecycleScope.launch {
            UpdateDialogTask(
                this@UpdateInstaller,
                release,
            ).run()
        }
    }

    /**
     * Proceeds below O, or on O and later once the permission is granted, and passes a null
     * release rather than one from a prompt.
     */
    fun checkInstallPermission() {
        if (
            Build.VERSION.SDK_INT <
            Build.VERSION_CODES.O ||
            activity.packageManager
                .canRequestPackageInstalls()
        ) {
            startInstall(null)
        }
    }

    /**
     * This job is not kept in job, so cancelInstall does not stop it and the running-flow guard
     * does not cover it.
     */
    fun startUpdateCheck() {
        activity.lifecycleScope.launch {
            UpdateCheckTask(this@UpdateInstaller).run()
        }
    }

    fun cancelInstall() {
        job?.cancel()
        dialog?.dismiss()
        dialog = null
    }

    /**
     * The install button goes through startInstall, so the permission check and the running-job
     * guard still apply.
     */
    fun showInstallPrompt(
        release: AndroidRelease,
    ) {
        dialog?.dismiss()
        dialog =
            AlertDialog.Builder(activity)
                .setTitle(
                    R.string.profile_update_ready,
                )
                .setMessage(
                    activity.getString(
                        R.string
                            .store_update_install_body,
                        release.versionName,
                    ),
                )
                .setNegativeButton(
                    R.string
                        .store_update_later,
                    null,
                )
                .setPositiveButton(
                    R.string
                        .store_update_install_latest,
                ) { _, _ ->
                    startInstall(release)
                }
                .show()
    }

    fun showPermissionDialog(
        release: AndroidRelease?,
    ) {
        dialog?.dismiss()
        dialog =
            AlertDialog.Builder(activity)
                .setMessage(
                    R.string
                        .store_update_enable_downloads,
                )
                .setNegativeButton(
                    android.R
                        .string
                        .cancel,
                    null,
                )
                .setPositiveButton(
                    R.string
                        .settings_app_name,
                ) { _, _ ->
                    try {
                        settingsLauncher(
                            Intent(
                                Settings
                                    .ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse(
                                    "package:" +
                                        activity
                                            .packageName,
                                ),
                            ),
                        )
                    } catch (_: ActivityNotFoundException) {
                        // No settings screen handles the action; the dialog just closes.
                    }
                }
                .show()
    }

    companion object {
        /**
         * The URI comes from the FileProvider whose authority is the package name plus ".updates";
         * getUriForFile throws if the file lies outside that provider's configured paths. The read
         * grant lets the installer open the content URI.
         */
        fun launchInstaller(
            installer: UpdateInstaller,
            file: File,
        ) {
            val activity = installer.activity
            val uri =
                FileProvider.getUriForFile(
                    activity,
                    activity.packageName +
                        ".updates",
                    file,
                )
            activity.startActivity(
                Intent(
                    Intent.ACTION_INSTALL_PACKAGE,
                    uri,
                )
                    .addFlags(
                        Intent
                            .FLAG_GRANT_READ_URI_PERMISSION,
                    ),
            )
        }

        // Accepts only a newer build of this package with the expected version code and the same signers.
        @Suppress("DEPRECATION")
        fun verifyApk(
            installer: UpdateInstaller,
            file: File,
            expectedVersionCode: Long,
        ) {
            val activity = installer.activity
            val packageManager =
                activity.packageManager
            // From P, signers come from signingInfo, which is filled by GET_SIGNING_CERTIFICATES;
            // getSigners branches on the same API level.
            val signatureFlags =
                if (
                    Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.P
                ) {
                    PackageManager
                        .GET_SIGNING_CERTIFICATES
                } else {
                    PackageManager.GET_SIGNATURES
                }
            val running =
                packageManager.getPackageInfo(
                    activity.packageName,
                    signatureFlags,
                )
            // A file that cannot be parsed as a package gives null here, which fails the check
            // below.
            val archive =
                packageManager
                    .getPackageArchiveInfo(
                        file.absolutePath,
                        signatureFlags,
                    )
            val runningSigners =
                getSigners(running)
            // Example: running 41, expected 42 and an archive of 42 with the same package and
            // signers passes; an archive of 43, or an expected code of 41, throws. The signer sets
            // must match exactly, and an empty running set rejects every file.
            val validUpdate =
                archive != null &&
                    archive.packageName ==
                    running.packageName &&
                    (
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            archive.longVersionCode
                        } else {
                            archive.versionCode.toLong()
                        }
                        ) ==
                    expectedVersionCode &&
                    expectedVersionCode >
                    (
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            running.longVersionCode
                        } else {
                            running.versionCode.toLong()
                        }
                        ) &&
                    runningSigners.isNotEmpty() &&
                    runningSigners ==
                    getSigners(archive)
            if (!validUpdate) {
                throw IOException(
                    "Update APK has an unexpected package, version, or signature",
                )
            }
        }

        @Suppress(
            "DEPRECATION",
            "DeprecatedCallableAddReplaceWith",
        )
        /**
         * Sets make the comparison ignore order; missing signing info or a missing signature array
         * gives an empty set.
         */
        fun getSigners(
            info: PackageInfo,
        ): Set<Signature> =
            if (
                Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.P
            ) {
                info.signingInfo
                    ?.apkContentsSigners
                    ?.toSet()
                    .orEmpty()
            } else {
                info.signatures
                    ?.toSet()
                    .orEmpty()
            }
    }
}
