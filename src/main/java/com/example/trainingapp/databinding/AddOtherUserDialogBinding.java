/*
 * Gives typed access to the eight views of add_other_user_dialog under a LinearLayout root: a
 * button, a close icon, four TextInputEditText fields and two Spinners. The inflate overloads
 * inflate the layout and return bind(root). bind looks the views up in field order and builds the
 * binding only once all eight are found, so no field of a returned binding is null; any missing
 * view ends in an exception naming it.
 */
package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binds add_other_user_dialog: the fields of a manually added participant.
 */
public final class AddOtherUserDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final Spinner fpoSpinner;

  @NonNull
  public final Spinner genderSpinner;

  @NonNull
  public final TextInputEditText mobileEditText;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final TextInputEditText roleEditText;

  /**
   * Reached only from bind with views already checked. email, mobile, name and role share one
   * type, so their argument order must match this list.
   */
  private AddOtherUserDialogBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull ImageView closeImageView, @NonNull TextInputEditText emailEditText,
      @NonNull Spinner fpoSpinner, @NonNull Spinner genderSpinner,
      @NonNull TextInputEditText mobileEditText, @NonNull TextInputEditText nameEditText,
      @NonNull TextInputEditText roleEditText) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.closeImageView = closeImageView;
    this.emailEditText = emailEditText;
    this.fpoSpinner = fpoSpinner;
    this.genderSpinner = genderSpinner;
    this.mobileEditText = mobileEditText;
    this.nameEditText = nameEditText;
    this.roleEditText = roleEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddOtherUserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No container and no attaching, so the caller places getRoot wherever the view is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddOtherUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, so bind and its LinearLayout cast get
    // the right view even when a parent is given.
    View root = inflater.inflate(R.layout.add_other_user_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddOtherUserDialogBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null breaks out here with id still naming that view, and later
    // views are not looked up.
    missingId: {
      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.closeImageView;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.fpoSpinner;
      // A view with this id of another type than Spinner fails with a ClassCastException at this
      // assignment.
      Spinner fpoSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fpoSpinner == null) {
        break missingId;
      }

      id = R.id.genderSpinner;
      Spinner genderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (genderSpinner == null) {
        break missingId;
      }

      id = R.id.mobileEditText;
      TextInputEditText mobileEditText = ViewBindings.findChildViewById(rootView, id);
      if (mobileEditText == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      TextInputEditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.roleEditText;
      TextInputEditText roleEditText = ViewBindings.findChildViewById(rootView, id);
      if (roleEditText == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout for this cast, and fpoSpinner then
      // genderSpinner must keep this order.
      return new AddOtherUserDialogBinding((LinearLayout) rootView, addButton, closeImageView,
          emailEditText, fpoSpinner, genderSpinner, mobileEditText, nameEditText, roleEditText);
    }
    // For a layout lacking genderSpinner, the message ends with :id/genderSpinner, taken from the
    // resource name of the stored id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
