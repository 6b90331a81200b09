/*
 * Connects an EmailFragment to the views of its registration form and later detaches it. The
 * constructor looks up each required view in the source hierarchy and stores it in the matching
 * fragment field. It attaches a debounced click listener to the next button and a text watcher to
 * each of ten text inputs, all forwarding to the fragment's handlers. It keeps its own references
 * to every listened view and its watcher so unbind can remove exactly those listeners. unbind is
 * meant to run once after construction; a second call throws.
 */
package com.belravel.nba.mobile.accounts.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba2kleague.R;

public class EmailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; non-null from construction until unbind clears it, which is
   * how a repeated unbind is detected.
   */
  private EmailFragment target;

  /**
   * Holds the next button separately so unbind can still clear its click listener after it has
   * nulled the fragment's own field.
   */
  private View view7f0a0261;

  private View view7f0a02d9;

  /**
   * Each TextWatcher field pairs with the view field above it; the same instance must be kept
   * because removeTextChangedListener removes only the watcher object that was added.
   */
  private TextWatcher view7f0a02d9TextWatcher;

  private View view7f0a02df;

  private TextWatcher view7f0a02dfTextWatcher;

  private View view7f0a02f0;

  private TextWatcher view7f0a02f0TextWatcher;

  private View view7f0a0303;

  private TextWatcher view7f0a0303TextWatcher;

  private View view7f0a0305;

  private TextWatcher view7f0a0305TextWatcher;

  private View view7f0a0310;

  private TextWatcher view7f0a0310TextWatcher;

  private View view7f0a0318;

  private TextWatcher view7f0a0318TextWatcher;

  private View view7f0a0322;

  private TextWatcher view7f0a0322TextWatcher;

  private View view7f0a0323;

  private TextWatcher view7f0a0323TextWatcher;

  private View view7f0a0325;

  private TextWatcher view7f0a0325TextWatcher;

  /**
   * Every lookup is a required one, so if source lacks any of these views construction fails and
   * the description string, which names the field, is used in the error.
   */
  public EmailFragment_ViewBinding(final EmailFragment target, View source) {
    this.target = target;

    View view;
    // The next button is kept as a plain View, so it may be any clickable view type in the layout.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'buttonNext' and method 'onNextClicked'");
    target.buttonNext = view;
    view7f0a0261 = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, so a quick double tap on next does not run onNextClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_input_email, "field 'emailEdit' and method 'onInputChanged'");
    // castView checks that the found view is an EditText and fails with the given description if
    // it is not; the uncast view is what gets stored in view7f0a02d9.
    target.emailEdit = Utils.castView(view, R.id.register_input_email, "field 'emailEdit'", EditText.class);
    view7f0a02d9 = view;
    // Only afterTextChanged forwards, so onInputChanged sees the finished Editable once per edit;
    // the other two callbacks deliberately do nothing.
    view7f0a02d9TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // All ten inputs call the same onInputChanged with only the Editable, so the handler
        // cannot tell from its argument which field changed.
        target.onInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a02d9TextWatcher);
    // Confirm-email gets its own watcher instance rather than sharing the email one, since each
    // view's watcher is removed individually in unbind.
    view = Utils.findRequiredView(source, R.id.register_input_confirm_email, "field 'confirmEmailEdit' and method 'onInputChanged'");
    target.confirmEmailEdit = Utils.castView(view, R.id.register_input_confirm_email, "field 'confirmEmailEdit'", EditText.class);
    view7f0a02df = view;
    view7f0a02dfTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a02dfTextWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_phone, "field 'phoneEdit' and method 'onInputChanged'");
    target.phoneEdit = Utils.castView(view, R.id.register_input_phone, "field 'phoneEdit'", EditText.class);
    view7f0a02f0 = view;
    view7f0a02f0TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a02f0TextWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_fName, "field 'fName' and method 'onInputChanged'");
    target.fName = Utils.castView(view, R.id.register_input_fName, "field 'fName'", EditText.class);
    view7f0a0303 = view;
    view7f0a0303TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0303TextWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_LName, "field 'lName' and method 'onInputChanged'");
    target.lName = Utils.castView(view, R.id.register_input_LName, "field 'lName'", EditText.class);
    view7f0a0305 = view;
    view7f0a0305TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0305TextWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_street, "field 'street' and method 'onInputChanged'");
    target.street = Utils.castView(view, R.id.register_input_street, "field 'street'", EditText.class);
    view7f0a0310 = view;
    view7f0a0310TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0310TextWatcher);
    // address2 is bound to register_input_unit; the field name and the id differ, so search by
    // both when changing either.
    view = Utils.findRequiredView(source, R.id.register_input_unit, "field 'address2' and method 'onInputChanged'");
    target.address2 = Utils.castView(view, R.id.register_input_unit, "field 'address2'", EditText.class);
    view7f0a0318 = view;
    view7f0a0318TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0318TextWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_city, "field 'city' and method 'onInputChanged'");
    target.city = Utils.castView(view, R.id.register_input_city, "field 'city'", EditText.class);
    view7f0a0322 = view;
    view7f0a0322TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0322TextWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_state, "field 'state' and method 'onInputChanged'");
    target.state = Utils.castView(view, R.id.register_input_state, "field 'state'", EditText.class);
    view7f0a0323 = view;
    view7f0a0323TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0323TextWatcher);
    // Last text input; after it, the remaining views get fields only.
    view = Utils.findRequiredView(source, R.id.register_input_postal, "field 'zip' and method 'onInputChanged'");
    target.zip = Utils.castView(view, R.id.register_input_postal, "field 'zip'", EditText.class);
    view7f0a0325 = view;
    view7f0a0325TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0325TextWatcher);
    // The date picker and the four group views get fields but no listeners, so unbind only nulls
    // them and keeps no extra references.
    target.dob = Utils.findRequiredViewAsType(source, R.id.register_input_date_picker, "field 'dob'", DatePicker.class);
    target.nameGroup = Utils.findRequiredView(source, R.id.input_fullname_group, "field 'nameGroup'");
    target.phoneGroup = Utils.findRequiredView(source, R.id.input_phone_group, "field 'phoneGroup'");
    target.dobGroup = Utils.findRequiredView(source, R.id.register_input_dob_group, "field 'dobGroup'");
    target.addressGroup = Utils.findRequiredView(source, R.id.register_input_address_group, "field 'addressGroup'");
  }

  @Override
  public void unbind() {
    // Copying target to a local lets the fields still be nulled after this.target is cleared, and
    // the null check makes a second unbind throw instead of repeating the cleanup.
    EmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each fragment field stops the fragment from holding onto views after unbind.
    target.buttonNext = null;
    target.emailEdit = null;
    target.confirmEmailEdit = null;
    target.phoneEdit = null;
    target.fName = null;
    target.lName = null;
    target.street = null;
    target.address2 = null;
    target.city = null;
    target.state = null;
    target.zip = null;
    target.dob = null;
    target.nameGroup = null;
    target.phoneGroup = null;
    target.dobGroup = null;
    target.addressGroup = null;

    // Listeners are cleared through the references held here, because the fragment's fields were
    // nulled just above.
    view7f0a0261.setOnClickListener(null);
    // For each input the stored watcher is removed from its view before both references are
    // nulled; nulling the view first would leave the removal call with nothing to cast and throw.
    view7f0a0261 = null;
    ((TextView) view7f0a02d9).removeTextChangedListener(view7f0a02d9TextWatcher);
    view7f0a02d9TextWatcher = null;
    view7f0a02d9 = null;
    ((TextView) view7f0a02df).removeTextChangedListener(view7f0a02dfTextWatcher);
    view7f0a02dfTextWatcher = null;
    view7f0a02df = null;
    ((TextView) view7f0a02f0).removeTextChangedListener(view7f0a02f0TextWatcher);
    view7f0a02f0TextWatcher = null;
    view7f0a02f0 = null;
    ((TextView) view7f0a0303).removeTextChangedListener(view7f0a0303TextWatcher);
    view7f0a0303TextWatcher = null;
    view7f0a0303 = null;
    ((TextView) view7f0a0305).removeTextChangedListener(view7f0a0305TextWatcher);
    view7f0a0305TextWatcher = null;
    view7f0a0305 = null;
    ((TextView) view7f0a0310).removeTextChangedListener(view7f0a0310TextWatcher);
    view7f0a0310TextWatcher = null;
    view7f0a0310 = null;
    ((TextView) view7f0a0318).removeTextChangedListener(view7f0a0318TextWatcher);
    view7f0a0318TextWatcher = null;
    view7f0a0318 = null;
    ((TextView) view7f0a0322).removeTextChangedListener(view7f0a0322TextWatcher);
    view7f0a0322TextWatcher = null;
    view7f0a0322 = null;
    ((TextView) view7f0a0323).removeTextChangedListener(view7f0a0323TextWatcher);
    view7f0a0323TextWatcher = null;
    view7f0a0323 = null;
    ((TextView) view7f0a0325).removeTextChangedListener(view7f0a0325TextWatcher);
    view7f0a0325TextWatcher = null;
    // After this the binding holds no views or watchers and cannot be reused; a new instance is
    // needed to bind again.
    view7f0a0325 = null;
  }
}
