/*
 * Click listener that runs a stored Producer when its view is clicked. The kind, fixed at
 * construction, only matters for null handling. Every kind, including values outside 0 to 16,
 * invokes the action and discards what it returns.
 */
package app.booking5;

import android.view.View;

import app.coroutine.function.Producer;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * May be null only when kind is 6; the constructor does not check it.
     */
    public final Producer action;

    public ActionClickListener(int i, Producer producer) {
        this.kind = i;
        this.action = producer;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.action.invoke();
                break;
            case 1:
                this.action.invoke();
                break;
            case 2:
                this.action.invoke();
                break;
            case 3:
                this.action.invoke();
                break;
            case 4:
                this.action.invoke();
                break;
            case 5:
                this.action.invoke();
                break;
            case 6:
                // Kind 6 is the only one that tolerates a null action and then does nothing. Every
                // other kind throws NullPointerException on the click.
                Producer producer = this.action;
                if (producer != null) {
                    producer.invoke();
                    break;
                }
                break;
            case 7:
                this.action.invoke();
                break;
            case 8:
                this.action.invoke();
                break;
            case 9:
                this.action.invoke();
                break;
            case 10:
                this.action.invoke();
                break;
            case 11:
                this.action.invoke();
                break;
            case 12:
                this.action.invoke();
                break;
            case 13:
                this.action.invoke();
                break;
            case 14:
                this.action.invoke();
                break;
            case 15:
                this.action.invoke();
                break;
            case 16:
                this.action.invoke();
                break;
            default:
                // Kinds 17 and above, and negative kinds, arrive here and behave like the numbered
                // cases.
                this.action.invoke();
                break;
        }
    }
}
