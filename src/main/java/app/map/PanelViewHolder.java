/*
 * Holds a panel row's LinearLayout root for the z0_2 superclass. It also has mutable slots for a
 * gallery overlay, a button, a nested RecyclerView with its RoomCardAdapter, and a boxed count
 * that stays null until set.
 */
package app.map;

import U.z0_2;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.GalleryOverlay;

public final class PanelViewHolder extends z0_2 {

    public final LinearLayout root;
    public GalleryOverlay panel;
    public ImageButton button;
    public RoomCardAdapter adapter;
    public RecyclerView list;
    public Integer count;

    public PanelViewHolder(LinearLayout root2) {
        super(root2);
        this.root = root2;
    }
}
