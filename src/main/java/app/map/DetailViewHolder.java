/*
 * Holds a row's LinearLayout root for the z0_2 superclass, plus a Job job slot that stays null
 * until assigned.
 */
package app.map;

import U.z0_2;

import kotlinx.coroutines.Job;

import android.widget.LinearLayout;

public final class DetailViewHolder extends z0_2 {

    public final LinearLayout root;
    public Job detail;

    public DetailViewHolder(LinearLayout root2) {
        super(root2);
        this.root = root2;
    }
}
