/*
 * Maps a fixed action code to a contact channel and opens it through the contacts section. Codes 0
 * to 3 choose phone, email, VK group or Telegram channel. Any other value, negatives included,
 * opens Instagram.
 */
package app.chat;

import kotlin.Unit;
import app.functions.NoArgFunction;
import app.ui.binding.ContactsSection;
import tickets.MessengerKind;

public final class ContactTypeAction implements NoArgFunction {
    public final int action;
    public final ContactsSection owner;

    public ContactTypeAction(ContactsSection owner, int i) {
        this.action = i;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                owner.openContact(MessengerKind.PHONE);
                return Unit.INSTANCE;
            case 1:
                owner.openContact(MessengerKind.EMAIL);
                return Unit.INSTANCE;
            case 2:
                owner.openContact(MessengerKind.VK_GROUP);
                return Unit.INSTANCE;
            case 3:
                owner.openContact(MessengerKind.TELEGRAM_CHANNEL);
                return Unit.INSTANCE;
            // For example, 4, 7 or -1 all land here.
            default:
                owner.openContact(MessengerKind.INSTAGRAM);
                return Unit.INSTANCE;
        }
    }
}
