/*
 * Creates, per $case, a new object around the given Application: a ChatAttachmentManager for case
 * 0 and a TicketPhotoStore for any other value. Every invoke() builds a new instance, and nothing
 * is cached.
 */
package app.booking5;

import android.app.Application;

import java.util.Set;

import app.chat.ChatAttachmentManager;
import app.chat.TicketPhotoStore;

public final class ApplicationFactory implements kotlin.jvm.functions.Function0 {
    public final int $case;
    public final Application $application;

    public ApplicationFactory(Application application, int i) {
        this.$case = i;
        this.$application = application;
    }

    @Override
    public final Object invoke() {
        switch (this.$case) {
            case 0: {
                Set keys = BookingViewModel.reservationScreens;
                return new ChatAttachmentManager(this.$application);
            }
            default: {
                Set keys = BookingViewModel.reservationScreens;
                return new TicketPhotoStore(this.$application);
            }
        }
    }
}
