/*
 * One dismiss callback reused by several dialog owners. kind picks the branch, and target is cast
 * to that branch's owner type, so a mismatched pair throws ClassCastException when the dialog
 * closes. Several branches only null the owner's dialog field, so the owner's later null checks
 * treat the dialog as gone. Other branches also close a nested loading dialog, destroy tabs,
 * release a map layout, tear down a web view or run a callback.
 */
package app.ui;

import app.booking5.ActionReference;
import app.ui.binding.ContactsSection;
import app.ui.binding.ScreenBinding;
import app.chat.ChatPanel;
import app.payment.ui.InvoiceSheetController;
import app.booking6.MetroMapView;
import app.booking6.PageLink;
import app.booking6.DraleVelDialog;
import app.ui2.MapMarkerLayout;
import app.ui2.SelectionDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Shared dialog dismiss listener; {@code kind} selects which owner gets
 * cleaned up (references released, pending work cancelled) when its dialog
 * closes.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
  public final int kind;
  public final Object target;

  public DialogDismissListener(int kind, Object inner) {
    this.kind = kind;
    this.target = inner;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    switch (this.kind) {
      case 0:
        ((OptionsPanel) this.target).dialog = null;
        break;
      case 1:
        DraleVelDialog host = (DraleVelDialog) this.target;
        ScreenBinding screenBinding = host.loadingScreen;
        if (screenBinding != null) {
          ((AlertDialog) screenBinding.state).dismiss();
        }
        V1.B_2.e(host.scope);
        // Every tab in the list is passed to destroyTab before shareAction is invoked with the
        // host.
        for (PageLink tab : (ArrayList<PageLink>) host.tabs) {
          host.destroyTab(tab);
        }
        host.shareAction.invoke(host);
        break;
      case 2:
        ScreenBinding screenBinding2 = (ScreenBinding) this.target;
        V1.B_2.e((kotlinx.coroutines.CoroutineScope) screenBinding2.helper);
        MapMarkerLayout mapMarkerLayout = (MapMarkerLayout) screenBinding2.dialog;
        // The map layout is released only when one is set; the helper call above runs either way.
        if (mapMarkerLayout != null) {
          mapMarkerLayout.release();
        }
        break;
      case 3:
        ((ScreenBinding) this.target).dialog = null;
        break;
      case 4:
        SelectionDialog dialog2 = (SelectionDialog) this.target;
        MetroMapView webView = dialog2.webPanel;
        if (webView != null) {
          WebView binding = (WebView) webView.getBinding();
          // The WebView is removed from its parent before being destroyed. A parent that is not a
          // ViewGroup is left as it is.
          ViewParent parent = binding.getParent();
          ViewGroup viewGroup = (parent instanceof ViewGroup) ? (ViewGroup) parent : null;
          if (viewGroup != null) {
            viewGroup.removeView(binding);
          }
          // Clears cancelable, stops any page load, then destroys the WebView. webPanel is set to
          // null afterwards even if it was already null.
          webView.cancelable = false;
          binding.stopLoading();
          binding.destroy();
        }
        dialog2.webPanel = null;
        break;
      case 5:
        ((InvoiceSheetController) this.target).dialog = null;
        break;
      case 6:
        ContactsSection host2 = (ContactsSection) this.target;
        ((ActionReference) host2.presenter).invoke();
        host2.titleView = null;
        break;
      default:
        // Every kind above 6, and any negative kind, lands here and expects a ChatPanel.
        ChatPanel host3 = (ChatPanel) this.target;
        host3.getHostCallbacks().dismissError.invoke();
        host3.alertDialog = null;
        break;
    }
  }
}
