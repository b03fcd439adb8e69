/*
 * A value holder for the account header views and three MessagingViews rows. equals, hashCode and
 * toString use all six fields.
 */
package app.update;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.booking3.MessagingViews;

public final class AccountRows {
    public final LinearLayout identity;
    public final TextView name;
    public final TextView phone;
    public final MessagingViews profile;
    public final MessagingViews wallet;
    public final MessagingViews invoices;

    public AccountRows(LinearLayout linearLayout, TextView textView, TextView textView2, MessagingViews messagingViews, MessagingViews messagingViews2, MessagingViews messagingViews3) {
        this.identity = linearLayout;
        this.name = textView;
        this.phone = textView2;
        this.profile = messagingViews;
        this.wallet = messagingViews2;
        this.invoices = messagingViews3;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AccountRows) {
                AccountRows that = (AccountRows) other;
                // Each field is dereferenced, so a null field makes equals throw
                // NullPointerException; same-instance comparisons return true before this.
                if (this.identity.equals(that.identity) && this.name.equals(that.name) && this.phone.equals(that.phone) && this.profile.equals(that.profile) && this.wallet.equals(that.wallet) && this.invoices.equals(that.invoices)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the six hashes with multiplier 31, wrapping silently on int overflow. With every
        // field hash 1 the result is 1+31+961+29791+923521+28629151 = 29583456.
        return (((((((((this.identity.hashCode() * 31) + this.name.hashCode()) * 31) + this.phone.hashCode()) * 31) + this.profile.hashCode()) * 31) + this.wallet.hashCode()) * 31) + this.invoices.hashCode();
    }

    @Override
    public final String toString() {
        return "AccountRows(identity=" + this.identity + ", name=" + this.name + ", phone=" + this.phone + ", profile=" + this.profile + ", wallet=" + this.wallet + ", invoices=" + this.invoices + ")";
    }

    // The names the side menu's bind (PageBinder kind 3) reads: the name and phone column, and
    // the profile, wallet and invoices rows.
    public final LinearLayout getColumn() {
        return this.identity;
    }

    public final MessagingViews getProfileItem() {
        return this.profile;
    }

    public final MessagingViews getBalanceItem() {
        return this.wallet;
    }

    public final MessagingViews getMessagesItem() {
        return this.invoices;
    }
}
