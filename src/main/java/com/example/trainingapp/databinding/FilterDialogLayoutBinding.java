/*
 * Wraps the filter_dialog_layout view tree in typed references to its apply and clear buttons and
 * its district, subdivision, taluka and village text inputs, so callers need no id lookups of
 * their own. Both inflate overloads build the tree and pass its root to bind, and bind can also be
 * called on a tree inflated elsewhere. bind finds each required child by id and stops at the first
 * one that is missing. Only when all ten are present does it cast the root and call the private
 * constructor, so an instance stays tied to the one tree it was built from.
 */
package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Each public field is non-null by construction, because bind throws before it reaches the
 * constructor if any lookup fails.
 */
public final class FilterDialogLayoutBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, already cast to ConstraintLayout, and it is
   * exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button applyFilterButton;

  @NonNull
  public final Button clearFilterButton;

  /**
   * Each edit text and its TextInputLayout are looked up by separate ids, so the layout must
   * declare both for each of the four inputs.
   */
  @NonNull
  public final TextInputEditText districtEditText;

  @NonNull
  public final TextInputLayout districtInputLayout;

  @NonNull
  public final TextInputEditText subdivisionEditText;

  @NonNull
  public final TextInputLayout subdivisionInputLayout;

  @NonNull
  public final TextInputEditText talukaEditText;

  @NonNull
  public final TextInputLayout talukaInputLayout;

  @NonNull
  public final TextInputEditText villageEditText;

  @NonNull
  public final TextInputLayout villageInputLayout;

  /**
   * The constructor is private so that instances come only from bind, which has already checked
   * every argument.
   */
  private FilterDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button applyFilterButton, @NonNull Button clearFilterButton,
      @NonNull TextInputEditText districtEditText, @NonNull TextInputLayout districtInputLayout,
      @NonNull TextInputEditText subdivisionEditText,
      @NonNull TextInputLayout subdivisionInputLayout, @NonNull TextInputEditText talukaEditText,
      @NonNull TextInputLayout talukaInputLayout, @NonNull TextInputEditText villageEditText,
      @NonNull TextInputLayout villageInputLayout) {
    this.rootView = rootView;
    this.applyFilterButton = applyFilterButton;
    this.clearFilterButton = clearFilterButton;
    this.districtEditText = districtEditText;
    this.districtInputLayout = districtInputLayout;
    this.subdivisionEditText = subdivisionEditText;
    this.subdivisionInputLayout = subdivisionInputLayout;
    this.talukaEditText = talukaEditText;
    this.talukaInputLayout = talukaInputLayout;
    this.villageEditText = villageEditText;
    this.villageInputLayout = villageInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so inflate returns the layout root itself; parent, when
    // given, only supplies the root's layout params.
    View root = inflater.inflate(R.layout.filter_dialog_layout, parent, false);
    // Attaching is done by hand after inflation, so a true flag needs a non-null parent because
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterDialogLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id set for the error below.
    int id;
    // A successful run returns from inside the block, so the code after the block runs only on
    // failure. For example, if the district edit text is absent, the two buttons already found are
    // dropped, id still holds R.id.districtEditText, and the ids after it are never checked.
    missingId: {
      id = R.id.applyFilterButton;
      Button applyFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (applyFilterButton == null) {
        break missingId;
      }

      id = R.id.clearFilterButton;
      Button clearFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (clearFilterButton == null) {
        break missingId;
      }

      id = R.id.districtEditText;
      TextInputEditText districtEditText = ViewBindings.findChildViewById(rootView, id);
      if (districtEditText == null) {
        break missingId;
      }

      id = R.id.districtInputLayout;
      TextInputLayout districtInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (districtInputLayout == null) {
        break missingId;
      }

      id = R.id.subdivisionEditText;
      TextInputEditText subdivisionEditText = ViewBindings.findChildViewById(rootView, id);
      if (subdivisionEditText == null) {
        break missingId;
      }

      id = R.id.subdivisionInputLayout;
      TextInputLayout subdivisionInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (subdivisionInputLayout == null) {
        break missingId;
      }

      id = R.id.talukaEditText;
      TextInputEditText talukaEditText = ViewBindings.findChildViewById(rootView, id);
      if (talukaEditText == null) {
        break missingId;
      }

      id = R.id.talukaInputLayout;
      TextInputLayout talukaInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (talukaInputLayout == null) {
        break missingId;
      }

      id = R.id.villageEditText;
      TextInputEditText villageEditText = ViewBindings.findChildViewById(rootView, id);
      if (villageEditText == null) {
        break missingId;
      }

      id = R.id.villageInputLayout;
      TextInputLayout villageInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (villageInputLayout == null) {
        break missingId;
      }

      // The cast runs only after all ten children are found; a root of any other class throws
      // ClassCastException here.
      return new FilterDialogLayoutBinding((ConstraintLayout) rootView, applyFilterButton,
          clearFilterButton, districtEditText, districtInputLayout, subdivisionEditText,
          subdivisionInputLayout, talukaEditText, talukaInputLayout, villageEditText,
          villageInputLayout);
    }
    // Converts the numeric id into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
