/*
 * Runs one of two picker actions for a ticket draft. Action 0 hands the draft to the panel's
 * options dialog. Any other action closes the panel's open dialog and shows a chooser built from
 * the draft's room options. A tap on a chooser item goes to a ChoiceClickListener that holds the
 * panel's first header, code 8 and the same options list.
 */
package app.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import app.booking5.ChoiceClickListener;
import app.booking5.ReceiverActionReference;
import app.collections.CollectionSizes;
import app.functions.NoArgFunction;
import app.ui2.StationInfoPanel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import tickets.OptionItem;
import tickets.TicketDraftViewModel;

public final class TicketPickerAction implements NoArgFunction {
    public final int action;
    public final StationInfoPanel picker;
    public final TicketDraftViewModel request;

    public TicketPickerAction(StationInfoPanel picker, TicketDraftViewModel request, int i) {
        this.action = i;
        this.picker = picker;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                // Returns NoResult.INSTANCE so callers get a value, not null.
                this.picker.showOptionsDialog(this.request);
                return Unit.INSTANCE;
            default:
                List h = this.request.getRoomOptions();
                StationInfoPanel owner = this.picker;
                ReceiverActionReference header = (ReceiverActionReference) owner.getReviewsTitleOrAboutAction();
                // Replaces any open dialog with a chooser over the room options
                Dialog h1 = (AlertDialog) owner.getShownContentOrDialog();
                if (h1 != null) {
                    h1.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) owner.getReviewsAdapterOrContext()).setTitle(2131690962);
                // The list is presized with CollectionSizes.sizeOrDefault, using 10 as the
                // default.
                ArrayList labels = new ArrayList<>(CollectionSizes.sizeOrDefault(h, 10));
                // Labels keep the order of the options, so the index of a tapped item points to
                // the same element of h.
                for (OptionItem item : (List<OptionItem>) h) {
                    labels.add(item.getLabel());
                }
                // The shown dialog is saved in currentContent so the next call can dismiss it. The
                // cancel button has no listener and only closes the dialog.
                owner.setShownContentOrDialog(builder.setItems((CharSequence[]) labels.toArray(new String[0]), new ChoiceClickListener(header, 8, h)).setNegativeButton(android.R.string.cancel, null).show());
                return Unit.INSTANCE;
        }
    }
}
