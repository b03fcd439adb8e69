/*
 * Holds the three task runners for adding a photo, a file or a camera shot to a ticket. Equality,
 * hash and text form follow constructor order: photos, files, camera.
 */
package app.chat;

import app.booking5.CacheTaskRunner;

public final class TicketPickerActions {
    public final CacheTaskRunner camera;
    public final CacheTaskRunner files;
    public final CacheTaskRunner photos;

    /**
     * Parameter order differs from field order, so pass photos first and camera last.
     */
    public TicketPickerActions(CacheTaskRunner photos, CacheTaskRunner files, CacheTaskRunner camera) {
        this.photos = photos;
        this.files = files;
        this.camera = camera;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TicketPickerActions)) {
            return false;
        }
        TicketPickerActions other = (TicketPickerActions) obj;
        // Equal only if all three pairs are equal; a null field throws NullPointerException.
        if (this.photos.equals(other.photos) && this.files.equals(other.files) && this.camera.equals(other.camera)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For example, hashes photos 1, files 2 and camera 3 give (1*31+2)*31+3 = 1026.
        return this.camera.hashCode() + ((this.files.hashCode() + (this.photos.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "TicketPickerActions(photos=" + this.photos + ", files=" + this.files + ", camera=" + this.camera + ")";
    }
}
