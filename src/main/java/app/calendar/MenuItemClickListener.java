/*
 * Popup menu listener that passes a newly chosen item id to a callback and ignores a tap on the
 * item that is already current.
 */
package app.calendar;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
   public final int itemId;
   public final kotlin.jvm.functions.Function1 onSelect;

   public MenuItemClickListener(int itemId, kotlin.jvm.functions.Function1 onSelect) {
      this.itemId = itemId;
      this.onSelect = onSelect;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      // Only reports a selection that differs from the current one.
      if (item.getItemId() != this.itemId) {
         Integer selectedId = item.getItemId();
         this.onSelect.invoke(selectedId);
      }

      // Returns true even when nothing is passed on, so the click always counts as handled.
      return true;
   }
}
