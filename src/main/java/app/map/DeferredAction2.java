/*
 * Packs two untyped arguments with a selector, so one Runnable type serves unrelated deferred
 * calls. run casts argA and argB to the types the chosen case expects, so a mismatched pairing
 * throws ClassCastException.
 */
package app.map;


import android.app.job.JobParameters;
import android.os.Parcelable;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.WebChatController;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

/**
 * Runs one of three deferred tasks picked by i: restore a list's saved layout state,
 * finish a scheduled job, or show the chat's error if its web view is still current.
 */
public final class DeferredAction2 implements Runnable {

    public final int i;
    public final Object argA;
    public final Object argB;

    public DeferredAction2(Object argA2, int i2, Object argB2) {
        this.i = i2;
        this.argA = argA2;
        this.argB = argB2;
    }

    @Override
    public final void run() {
        Object arg = this.argB;
        Object target = this.argA;
        switch (i) {
            case 0:
                // A null saved state skips the restore, and so does a list that has no layout
                // manager.
                Parcelable savedState = (Parcelable) target;
                if (savedState != null) {
                    RecyclerView.LayoutManager layoutManager = ((RecyclerView) arg).getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.onRestoreInstanceState(savedState);
                    }
                }
                return;
            case 1:
                ((JobInfoSchedulerService) target).jobFinished((JobParameters) arg, false);
                return;
            default:
                WebChatController controller = (WebChatController) target;
                // This is a reference comparison: if the controller has since switched to another
                // web view, the error for the old one is dropped.
                if (controller.getWebView() == ((WebView) arg)) {
                    controller.showError();
                    return;
                }
                return;
        }
    }
}
