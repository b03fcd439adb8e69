/*
 * Callback that takes a string and passes it to MainActivity.updateSubtitle along with the page
 * navigation's current route. Both $case branches run the same code, so every case behaves
 * identically. The route is read on each call rather than when the handler is built, and a
 * non-String argument throws ClassCastException.
 */
package app.booking5;

import java.util.Set;

import place.psycho.prototype.MainActivity;

public final class SelectionHandler implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int $case;
    public final MainActivity $activity;
    public final Page $this_pageSubtitleBindings;

    public SelectionHandler(MainActivity mainActivity, Page page, int i) {
        this.$case = i;
        this.$activity = mainActivity;
        this.$this_pageSubtitleBindings = page;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.$case) {
            case 0: {
                Set keys = BookingHostFragment.reservationTabs;
                this.$activity.updateSubtitle(this.$this_pageSubtitleBindings.getNavigation().currentDestination(), (String) obj);
                break;
            }
            default: {
                Set keys = BookingHostFragment.reservationTabs;
                this.$activity.updateSubtitle(this.$this_pageSubtitleBindings.getNavigation().currentDestination(), (String) obj);
                break;
            }
        }
        return w1.w_2.a;
    }
}
