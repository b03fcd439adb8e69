/*
 * Holds one list row's LinearLayout plus mutable per-row state: an icon view, a color, and a
 * cancel handle stored as badge. The container is fixed at construction. The other fields start
 * null and are set through the setters as the row is bound.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import kotlinx.coroutines.Job;
import app.util.RowHolder;

public final class ItemViewHolder extends RowHolder {
    public Job badge;
    public ImageView icon;
    public Integer color;
    public final LinearLayout container;

    public ItemViewHolder(LinearLayout linearLayout) {
        super(linearLayout);
        this.container = linearLayout;
    }

    public final ImageView getIcon() {
        return this.icon;
    }

    /**
     * The stored Job is handed out typed as a Job.
     */
    public final Job getBadge() {
        return this.badge;
    }

    public final LinearLayout getContainer() {
        return this.container;
    }

    public final Integer getColor() {
        return this.color;
    }

    public final void setIcon(ImageView imageView) {
        this.icon = imageView;
    }

    public final void setBadge(Job cancelHandle) {
        this.badge = cancelHandle;
    }

    public final void setColor(Integer num) {
        this.color = num;
    }
}
