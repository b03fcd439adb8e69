/*
 * Holds a LinearLayout in a z0_2, plus a ScreenBinding2 that stays null until setBinding is called
 * and can be replaced later.
 */
package app.ui2;

import android.widget.LinearLayout;

import U.z0_2;
import app.ui.binding.ScreenBinding2;

public final class SheetHolder extends z0_2 {

    public final LinearLayout layout;

    public ScreenBinding2 binding;

    public SheetHolder(LinearLayout linearLayout) {
        super(linearLayout);
        this.layout = linearLayout;
    }

    public final LinearLayout getLayout() {
        return this.layout;
    }

    public final ScreenBinding2 getBinding() {
        return this.binding;
    }

    /**
     * Replaces the binding outright; getBinding returns null until this has run.
     */
    public final void setBinding(ScreenBinding2 binding) {
        this.binding = binding;
    }
}
