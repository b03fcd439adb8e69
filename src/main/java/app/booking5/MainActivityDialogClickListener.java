/*
 * Dialog button listener bound to a MainActivity. Both kinds, and so every button it is attached
 * to, trigger the view model's syncNow, and the clicked button index is never consulted.
 */
package app.booking5;

import android.content.DialogInterface;

import place.psycho.prototype.MainActivity;

public final class MainActivityDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityDialogClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i2 = MainActivity.DEFAULT_FLAGS;
                // Runs directly on the main thread, where dialog clicks are delivered.
                mainActivity.getViewModel().syncNow();
                return;
            default:
                int i3 = MainActivity.DEFAULT_FLAGS;
                mainActivity.getViewModel().syncNow();
                return;
        }
    }
}
