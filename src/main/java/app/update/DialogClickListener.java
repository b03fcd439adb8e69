/*
 * Dialog button listener that starts installing the stored AndroidRelease through its
 * UpdateInstaller owner.
 */
package app.update;

import android.content.DialogInterface;

import app.release.AndroidRelease;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final AndroidRelease callback;
    public final int mode;
    public final UpdateInstaller owner;

    public DialogClickListener(UpdateInstaller updateInstaller, AndroidRelease androidRelease, int i) {
        this.mode = i;
        this.owner = updateInstaller;
        this.callback = androidRelease;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Every mode, and whichever button was pressed, leads to startInstall with the same
        // release.
        switch (this.mode) {
            case 0:
                this.owner.startInstall(this.callback);
                return;
            default:
                this.owner.startInstall(this.callback);
                return;
        }
    }
}
