/*
 * Builds a ComponentInfoFlags value of 8. PackageManager.ComponentInfoFlags exists only from API
 * level 33, so callers must stay on such devices.
 */
package app.update;

import android.content.pm.PackageManager;

public abstract class PackageFlags {
    public static final PackageManager.ComponentInfoFlags componentInfoFlags() {
        return PackageManager.ComponentInfoFlags.of(8L);
    }
}
