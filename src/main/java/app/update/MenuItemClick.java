/*
 * Click action for a menu row, where index chooses which AppScreen is passed to the host's open
 * dispatcher.
 */
package app.update;

import app.navigation.AppScreen;

public final class MenuItemClick implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    public final int index;
    public final SettingsBinder owner;

    public MenuItemClick(SettingsBinder settingsBinder, int i) {
        this.index = i;
        this.owner = settingsBinder;
    }

    @Override
    public final kotlin.Unit invoke() {
        // Indexes 0 to 6 open profile, wallet, invite, invoices, receipts, schedule hub and help.
        // Any other index, negatives included, opens SIGN_OUT.
        switch (this.index) {
            case 0:
                ((MoreActions) this.owner.getHost()).open.invoke(AppScreen.PROFILE);
                return w1.w_2.a;
            case 1:
                ((MoreActions) this.owner.getHost()).open.invoke(AppScreen.WALLET);
                return w1.w_2.a;
            case 2:
                ((MoreActions) this.owner.getHost()).open.invoke(AppScreen.INVITE);
                return w1.w_2.a;
            case 3:
                ((MoreActions) this.owner.getHost()).open.invoke(AppScreen.INVOICES);
                return w1.w_2.a;
            case 4:
                ((MoreActions) this.owner.getHost()).open.invoke(AppScreen.RECEIPTS);
                return w1.w_2.a;
            case 5:
                ((MoreActions) this.owner.getHost()).open.invoke(AppScreen.SCHEDULE_HUB);
                return w1.w_2.a;
            case 6:
                ((MoreActions) this.owner.getHost()).open.invoke(AppScreen.HELP);
                return w1.w_2.a;
            default:
                ((MoreActions) this.owner.getHost()).open.invoke(AppScreen.SIGN_OUT);
                return w1.w_2.a;
        }
    }
}
