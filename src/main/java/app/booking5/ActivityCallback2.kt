/*
 * Routes activity results and permission answers back into the main activity, with `kind`
 * selecting the handling. The same object also serves as a model factory that returns its target.
 */
package app.booking5

import android.os.Build
import app.lifecycle.Model
import app.lifecycle.ModelFactory
import app.permissions.PermissionUtils
import app.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.types.TypeToken
import place.psycho.prototype.MainActivity

public class ActivityCallback2(val kind: Int, val target: Any) : ActivityResultCallback<Any?>, ModelFactory {
   override fun onActivityResult(output: Any?) {
      when(this.kind) {
          0 -> {
              // The chooser result goes to the pending prompt, which is then cleared so that a
              // later result cannot reach the same prompt.
              val result = output as ActivityResult
              val activity = target as MainActivity
              val pending = activity.fileCallback;
              if (pending != null) {
                  pending.onFileChooserResult(result.data, result.resultCode);
              }
              activity.fileCallback = null
          }
          1 -> {
              // The result content is unused. Returning from the activity only triggers a fresh
              // install permission check.
              output as ActivityResult
              val activity = target as MainActivity
              val installer = activity.sessionHelper;
              if (installer != null) {
                  installer.checkInstallPermission();
              }
          }
          2 -> {
              // When permission was refused on API 33 or later and a rationale should be shown,
              // the decline is saved to preferences before the invoice sheet is resynced.
              val granted = output as Boolean
              val activity = target as MainActivity
              if (granted && activity.permissionState.isReady()) {
                  activity.openInvoiceSheet(true);
              } else {
                  if (Build.VERSION.SDK_INT >= 33 && PermissionUtils.shouldShowRationale(activity)) {
                      activity.permissionState.prefs.edit()
                              .putBoolean("visit-permission-declined", true)
                              .apply();
                  }
                  activity.syncInvoiceSheet()
              }

          }
          else -> {
              // After returning from another activity, the sheet opens only if the permission
              // state is now ready, and otherwise it is synced.
              output as ActivityResult
              val activity = target as MainActivity
              if (activity.permissionState.isReady()) {
                  activity.openInvoiceSheet(true);
              } else {
                  activity.syncInvoiceSheet();
              }
          }
      }
   }

   /**
    * The requested type is ignored, and the cast throws if the target is not a `Model`.
    */
   override fun asFactory(type: TypeToken): Model {
       return target as Model
   }
}
