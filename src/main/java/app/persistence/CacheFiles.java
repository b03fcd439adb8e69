/*
 * A support chat attachment cached on disk: its primary file, an optional backup (preview) file,
 * and the attachment's info (name, type, size) under the name lock. deleteFiles removes the
 * primary file and, when one exists, the backup.
 */
package app.persistence;

import java.io.File;

import app.reader.AttachmentInfo;

public final class CacheFiles {

    public final File backupFile;
    public final AttachmentInfo lock;
    public final File primaryFile;

    public CacheFiles(AttachmentInfo lock, File primaryFile, File backupFile) {
        this.lock = lock;
        this.primaryFile = primaryFile;
        this.backupFile = backupFile;
    }

    public final void deleteFiles() {
        // The boolean result of File.delete is ignored, so a failed delete goes unreported.
        this.primaryFile.delete();
        File file = this.backupFile;
        if (file != null) {
            file.delete();
        }
    }

    public final AttachmentInfo getLock() {
        return this.lock;
    }
}
