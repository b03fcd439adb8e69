/*
 * Holds a row's LinearLayout root, which is also passed to the z0_2 superclass, plus mutable slots
 * for the bound CategoryCard, its image view and a Job job. The slots start null and are filled
 * through the setters. getDetail exposes the job typed as Job.
 */
package app.map;

import U.z0_2;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.Job;

import android.widget.ImageView;
import android.widget.LinearLayout;

import app.items.CategoryCard;

public final class ItemViewHolder extends z0_2 {

    public final LinearLayout root;
    public CategoryCard item;
    public ImageView image;
    public Job detail;

    public ItemViewHolder(LinearLayout root2) {
        super(root2);
        this.root = root2;
    }

    public final CategoryCard getItem() {
        return this.item;
    }

    public final ImageView getImage() {
        return this.image;
    }

    public final Job getDetail() {
        return this.detail;
    }

    public final LinearLayout getRoot() {
        return this.root;
    }

    public final void setItem(CategoryCard categoryCard) {
        this.item = categoryCard;
    }

    public final void setImage(ImageView imageView) {
        this.image = imageView;
    }

    /**
     * Overwrites the stored job reference and does nothing with the previous one.
     */
    public final void setDetail(Job job) {
        this.detail = job;
    }
}
