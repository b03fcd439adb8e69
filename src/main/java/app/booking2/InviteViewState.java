/*
 * Value holder for an invite screen: active and expired lists, a billing status and a loaded flag,
 * with equality and hashing over all four. The lists are stored by reference, so changes made to
 * them later change equality and the hash.
 */
package app.booking2;

import java.util.ArrayList;

import app.billing.BillingStatus;
import app.common.AppUtils;
import app.present.KeyRow;

public final class InviteViewState {
    public final ArrayList<KeyRow> active;
    public final ArrayList<ExpiredModel> expired;
    public final BillingStatus status;
    public final boolean loaded;

    public InviteViewState(ArrayList<KeyRow> active, ArrayList<ExpiredModel> expired, BillingStatus status, boolean loaded) {
        this.active = active;
        this.expired = expired;
        this.status = status;
        this.loaded = loaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InviteViewState)) {
            return false;
        }
        InviteViewState other = (InviteViewState) o;
        // All four fields must be non-null, because equals and hashCode call methods on them
        // directly.
        return active.equals(other.active) && expired.equals(other.expired)
                && status.equals(other.status) && loaded == other.loaded;
    }

    @Override
    public int hashCode() {
        // Uses the common multiply-by-31 combination, so that equal states always hash the same.
        int result = active.hashCode() * 31;
        result = (expired.hashCode() + result) * 31;
        result = (status.hashCode() + result) * 31;
        // The loaded flag is added last, with no multiplier after it.
        return Boolean.hashCode(loaded) + result;
    }

    @Override
    public String toString() {
        return AppUtils.appendFlagAndBuild(")",
                new StringBuilder("InviteViewModel(active=").append(active).append(", expired=").append(expired)
                        .append(", status=").append(status).append(", loaded="), loaded);
    }

    // The active keys, the status and the flag under the names PageBinder kind 12 reads (ui.keys,
    // ui.loadState, ui.verified: the profile is confirmed).
    public ArrayList<KeyRow> getKeys() {
        return active;
    }

    public BillingStatus getLoadState() {
        return status;
    }

    public boolean getVerified() {
        return loaded;
    }
}
