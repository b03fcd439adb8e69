/*
 * Action that, depending on $case, hands the fragment a callback through tryInvokeCallback under
 * $key. Case 0 works out how many more photos may be attached and requests exactly that many
 * through a RoomLookupAction. The count comes from the support composer when $key is null, or from
 * the chosen room-problem draft otherwise. Case 1 passes a CacheTask built with 5, and any other
 * case one built with 11.
 */
package app.booking5;

import java.util.Set;

import app.persistence.RoomLookupAction;

public final class CacheTaskRunner implements kotlin.jvm.functions.Function0<Object> {
    public final int $case;
    public final BookingHostFragment $this_pageSupportRequestedMorePhotos;
    /**
     * May be null; in case 0 that chooses the support composer over a room-problem draft, and
     * every case passes it to tryInvokeCallback unchanged.
     */
    public final String $key;

    public CacheTaskRunner(BookingHostFragment receiver, String key, int i) {
        this.$case = i;
        this.$this_pageSupportRequestedMorePhotos = receiver;
        this.$key = key;
    }

    @Override
    public final Object invoke() {
        switch (this.$case) {
            case 0: {
                Set keys = BookingHostFragment.reservationTabs;
                int size;
                // A null key reads the attachment count from the support composer's current state;
                // a non-null key looks up that key's draft in the chosen map of the room-problem
                // state.
                if (this.$key == null) {
                    size = this.$this_pageSupportRequestedMorePhotos.getViewModel().supportPhotoCount();
                } else {
                    Integer draft = this.$this_pageSupportRequestedMorePhotos.getViewModel().problemPhotoCount(this.$key);
                    if (draft == null) {
                        // No draft for this key: returns at once and requests no photos.
                        return w1.w_2.a;
                    }
                    size = draft;
                }
                // at most five photos in total
                int availableSlots = 5 - size;
                // Example: three photos already attached give 2 free slots and a request for two;
                // five or more give zero or fewer, and nothing is requested.
                if (availableSlots > 0) {
                    this.$this_pageSupportRequestedMorePhotos.tryInvokeCallback(this.$key, new RoomLookupAction(availableSlots, 2, this.$this_pageSupportRequestedMorePhotos));
                }
                break;
            }
            case 1: {
                Set keys = BookingHostFragment.reservationTabs;
                this.$this_pageSupportRequestedMorePhotos.tryInvokeCallback(this.$key, new CacheTask(this.$this_pageSupportRequestedMorePhotos, 5));
                break;
            }
            default: {
                Set keys = BookingHostFragment.reservationTabs;
                this.$this_pageSupportRequestedMorePhotos.tryInvokeCallback(this.$key, new CacheTask(this.$this_pageSupportRequestedMorePhotos, 11));
                break;
            }
        }
        return w1.w_2.a;
    }
}
