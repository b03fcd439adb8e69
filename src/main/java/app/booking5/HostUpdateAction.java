/*
 * A one-argument callback that refreshes part of the host fragment with the stored formatter
 * whenever it is given a Page. kind 0 updates the details view, and any other kind updates the
 * bottom bar. The argument must be a Page or null, or the cast fails.
 */
package app.booking5;

import app.booking2.BookingTextFormatter;

public final class HostUpdateAction
        implements kotlin.jvm.functions.Function1<Object, Object> {

    public final BookingHostFragment host;

    public final BookingTextFormatter formatter;

    public final int kind;

    public HostUpdateAction(BookingHostFragment viewBinding, BookingTextFormatter type, int eventSource) {
        this.kind = eventSource;
        this.host = viewBinding;
        this.formatter = type;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Page page = (Page) obj;
        switch (kind) {
            case 0:
                BookingHostFragment.updateDetailsView(host, formatter);
                return w1.w_2.a;
            default:
                BookingHostFragment.updateBottomBar(host, formatter);
                return w1.w_2.a;
        }
    }
}
