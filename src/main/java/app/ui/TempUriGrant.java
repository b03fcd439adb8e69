/*
 * Holds a uri, the file behind it, and the controller whose primary field is cast to Application
 * to revoke the grant on that uri. revokeAndDelete is the single cleanup step.
 */
package app.ui;

import android.app.Application;
import android.net.Uri;

import app.core.MainController;

import java.io.File;

public final class TempUriGrant {

  public final MainController contextHolder;
  public final File file;
  public final android.net.Uri uri;

  public TempUriGrant(MainController mainComponentManager, android.net.Uri uri, File file) {
    this.contextHolder = mainComponentManager;
    this.uri = uri;
    this.file = file;
  }

  /** Revokes read and write access to the uri, then deletes the file in any case. */
  public final void revokeAndDelete() {
    File file = this.file;
    try {
      ((Application) this.contextHolder.primary)
          .revokeUriPermission(this.uri, 3);
    } finally {
      // The result of delete is ignored, so a file that cannot be removed stays without notice. An
      // exception from the revoke still propagates after this line runs.
      file.delete();
    }
  }
}
