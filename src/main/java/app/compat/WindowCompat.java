/*
 * Static wrappers for platform window calls from newer Android releases: reading the SDK extension
 * version, creating a window context, and setting system bar behaviour, each with fixed arguments.
 */
package app.compat;

import android.content.Context;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsController;

public abstract class WindowCompat {
    public static int getExtensionVersion() {
        return SdkExtensions.getExtensionVersion(30);
    }

    public static Context createWindowContext(Context context) {
        return context.createWindowContext(2, null);
    }

    public static void setSystemBarsBehavior(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsBehavior(2);
    }
}
