/*
 * Row holder for a message whose images load in the background. The item list starts empty.
 * loadItems starts an ImageLoadCoroutine in the adapter's scope only when there are items and no
 * earlier job is still active. It records the job in the adapter's pending set and registers a
 * completion handler for it.
 */
package app.chat;

import android.widget.LinearLayout;

import app.billing2.BindingHolder;
import app.collections.EmptyList;
import app.coroutine.AppUtils;
import app.persistence.ScreenBinder;
import app.tasks.Tasks;
import kotlinx.coroutines.Job;
import app.util.RowHolder;

import java.util.List;

public final class ItemViewHolder extends RowHolder {
    public final BindingHolder binding;
    public final MessageAdapter2 owner;
    public Object items;
    public Job job;

    public ItemViewHolder(MessageAdapter2 owner, BindingHolder binding) {
        super((LinearLayout) binding.first);
        LinearLayout root = (LinearLayout) binding.first;
        this.owner = owner;
        this.binding = binding;
        this.items = EmptyList.INSTANCE;
        // Injects dependencies into the row's root view as soon as the holder is created.
        AppUtils.getAppComponent(root).inject(root);
    }

    public final void loadItems() {
        List currentList = (List) this.items;
        // With the starting empty list, the call does nothing until items are set.
        if (!currentList.isEmpty()) {
            // Starts a load only when none is running
            Job activeJob = this.job;
            if (activeJob == null || !activeJob.isActive()) {
                MessageAdapter2 adapter = this.owner;
                // The launch gets this holder and the adapter, so the coroutine can write into the
                // row.
                Job newJob = Tasks.launch(adapter.scope, null, new ImageLoadCoroutine(this, adapter, null), 3);
                adapter.pendingJobs.add(newJob);
                // The completion handler is given the job itself, so the adapter is told when this
                // exact job ends.
                newJob.invokeOnCompletion((kotlin.jvm.functions.Function1) new ScreenBinder(adapter, 29, newJob));
                // Saved so a second call while this job is active does not start a duplicate.
                this.job = newJob;
            }
        }
    }
}
