/*
 * Wires the search form's views to callbacks supplied by the caller, all during construction. The
 * constructor stores the callbacks and takes the context from the scroll view. It then attaches
 * the scroll view through the component returned by AppUtils. Finally it installs a text watcher
 * and an editor-action listener on the input field and a click dispatcher on the button. Each of
 * these receives this binder, so they reach the stored callbacks through it. updateLogo is not
 * kept as a field; only the click dispatcher gets it. entries starts as an empty insertion-ordered
 * map and initialized starts false, and neither is changed here.
 */
package app.ui;

import app.ui.binding.ScreenBinding2;
import app.booking5.ActionRef;
import app.booking5.ClickDispatcher2;
import app.booking5.DelegatingFunctionReference;
import app.booking5.EditorActionListener;
import app.booking5.ReceiverFunctionAdapter;
import app.booking5.ScreenActionHandler;
import app.coroutine.AppUtils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import java.util.LinkedHashMap;

/**
 * Binds the search form views: listens for text changes, editor actions
 * and the button click and forwards them to the given callbacks.
 */
public final class SearchFormBinder {
  public final ScreenBinding2 views;
  public final Context context;
  public final ScreenActionHandler onClear;
  public final ActionRef onAction;
  public final ReceiverFunctionAdapter onSubmit;
  public final DelegatingFunctionReference onTextSubmitted;
  public final LinkedHashMap entries;
  public boolean initialized;

  public SearchFormBinder(ScreenBinding2 views, DelegatingFunctionReference onTextSubmitted, ScreenActionHandler onClear, ReceiverFunctionAdapter onSubmit, ActionRef onAction, ActionRef updateLogo) {
    this.views = views;
    this.onTextSubmitted = onTextSubmitted;
    this.onClear = onClear;
    this.onSubmit = onSubmit;
    this.onAction = onAction;
    // views.scope must be a ScrollView and views.scrollContainer an EditText; any other view type
    // throws ClassCastException while the binder is being constructed.
    View scrollView = (ScrollView) views.scope;
    Context context = scrollView.getContext();
    this.context = context;
    this.entries = new LinkedHashMap();
    AppUtils.getAppComponent(scrollView).applyTypeface(scrollView);
    EditText editText = (EditText) views.scrollContainer;
    editText.addTextChangedListener(new TextChangeWatcher(4, this));
    editText.setOnEditorActionListener(new EditorActionListener(2, this));
    ((Button) views.images).setOnClickListener(new ClickDispatcher2(this, 6, updateLogo));
  }
}
