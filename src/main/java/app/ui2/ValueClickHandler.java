/*
 * Click listener carrying an int value: kind 0 passes it to a FunctionReferenceDispatcher, and
 * other kinds store it as a DetailPanel's selectedIndex and rebind.
 */
package app.ui2;

import android.view.View;

import app.booking2.FunctionReferenceDispatcher;

public final class ValueClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The constructor takes value first and kind second, the reverse of the field order.
     */
    public ValueClickHandler(int i, int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((FunctionReferenceDispatcher) this.target).invoke(Integer.valueOf(this.value));
                return;
            default:
                DetailPanel detailPanel = (DetailPanel) this.target;
                detailPanel.selectedIndex = this.value;
                detailPanel.bind();
                return;
        }
    }
}
