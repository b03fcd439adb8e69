/*
 * Click handler for one numbered button. It calls the binder's clear callback, removes focus from
 * the binder's text field, then passes its stored position to the submit callback, so clearing
 * always happens before the submit.
 */
package app.ui;

import app.ui.binding.ScreenBinding2;

import android.view.View;
import android.widget.EditText;

/**
 * Clears the form, drops focus from the input and submits this button's
 * number both as text and as a value.
 */
public final class DigitButtonListener implements View.OnClickListener {

  public final SearchFormBinder presenter;
  public final ScreenBinding2 inputs;
  public final int position;

  public DigitButtonListener(SearchFormBinder searchFormBinder, ScreenBinding2 buttonInfo, int position) {
    this.presenter = searchFormBinder;
    this.inputs = buttonInfo;
    this.position = position;
  }

  @Override
  public final void onClick(View it) {
    presenter.onClear.invoke();
    ((EditText) inputs.scrollContainer).clearFocus();
    // The position is sent both as its decimal string and as the int itself; for example, position
    // 3 sends "3" and 3.
    presenter.onTextSubmitted.invoke(String.valueOf(position), position);
  }
}
