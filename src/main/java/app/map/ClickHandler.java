/*
 * Click listener that calls one of the owning FilterPanel's listener callbacks, chosen by the kind
 * fixed at construction: 0 calls count, 1 duration, 2 tags, 3 sort, and anything else choose.
 */
package app.map;

/**
 * Forwards a click to the panel listener's handler picked by kind.
 */
public final class ClickHandler implements android.view.View.OnClickListener {

    public final int kind;
    public final FilterPanel owner;

    public ClickHandler(FilterPanel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View view) {
        // The clicked view is ignored, and listener is read from the owner on every click, so
        // whatever listener the panel holds at that moment is called.
        switch (kind) {
            case 0:
                this.owner.listener.getOnCount().invoke();
                return;
            case 1:
                this.owner.listener.getOnDuration().invoke();
                return;
            case 2:
                this.owner.listener.getOnTags().invoke();
                return;
            case 3:
                this.owner.listener.getOnSort().invoke();
                return;
            default:
                this.owner.listener.getOnChoose().invoke();
                return;
        }
    }
}
