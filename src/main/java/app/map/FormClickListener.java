/*
 * Click listener for the two buttons of a RangeFilterDialog, with behaviour chosen by kind.
 */
package app.map;

import android.view.View;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Kind 0 applies the typed fields and dismisses the dialog; otherwise both inputs
 * are cleared and only the filter entries keyed 1 are kept.
 */
public final class FormClickListener implements View.OnClickListener {

    public final int kind;
    public final RangeFilterDialog owner;

    public FormClickListener(RangeFilterDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                RangeFilterDialog dialog = this.owner;
                // onFieldsChanged runs before dismissDialog, so the typed values are read while
                // the dialog is still open.
                dialog.onFieldsChanged();
                dialog.dismissDialog();
                return;
            default:
                RangeFilterDialog clearedDialog = this.owner;
                clearedDialog.minField.getText().clear();
                clearedDialog.maxField.getText().clear();
                Map map = clearedDialog.state.getFilters();
                // A LinkedHashMap keeps the surviving entries in their original iteration order.
                AbstractMap linkedHashMap = new LinkedHashMap<>();
                for (Map.Entry next : (Set<Map.Entry>) map.entrySet()) {
                    // Keys must be Numbers. For example, filters {1:a, 2:b, 3:c} leaves {1:a}, and
                    // a map with no key 1 becomes empty.
                    if (((Number) next.getKey()).intValue() == 1) {
                        linkedHashMap.put(next.getKey(), next.getValue());
                    }
                }
                // The filtered map is passed to withFilters with 0 and 0 as the other arguments,
                // and setState installs the resulting state.
                clearedDialog.setState(clearedDialog.state.withFilters(linkedHashMap, 0, 0));
                return;
        }
    }
}
