/*
 * Pairs a primary file with an optional backup file and the Screen object that serves as their
 * lock. deleteFiles removes the primary file and, when one exists, the backup.
 */
package app.persistence;

import java.io.File;

import app.reader.Screen;

public final class CacheFiles {

    public final File backupFile;
    public final Screen lock;
    public final File primaryFile;

    public CacheFiles(Screen lock, File primaryFile, File backupFile) {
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

    public final Screen getLock() {
        return this.lock;
    }
}
