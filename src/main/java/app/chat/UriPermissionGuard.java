/*
 * Ties the lifetime of a shared URI and its backing file to a try-with-resources block. On close,
 * it takes back the read and write grants on the URI and deletes the file.
 */
package app.chat;

import android.net.Uri;

import java.io.File;

public final class UriPermissionGuard implements java.io.Closeable {
    public final TicketPhotoStore provider;
    public final Uri uri;
    public final File file;

    public UriPermissionGuard(TicketPhotoStore provider, Uri uri, File file) {
        this.provider = provider;
        this.uri = uri;
        this.file = file;
    }

    public final Uri getUri() {
        return this.uri;
    }

    // The same uri, as ResultCallback reads it (NotificationReply.uri()).
    public final Uri uri() {
        return this.uri;
    }

    @Override
    public final void close() {
        File file = this.file;
        try {
            // 3 = read and write grant flags
            this.provider.context.revokeUriPermission(this.uri, 3);
        } finally {
            // Runs in finally, so the file is deleted even when revoking throws.
            file.delete();
        }
    }
}
