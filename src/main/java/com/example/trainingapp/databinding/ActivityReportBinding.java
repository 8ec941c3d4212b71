/*
 * Gives typed access to six views of activity_report under a LinearLayout root: a button, two
 * EditTexts, an empty-state layout, a RecyclerView and a Toolbar. The inflate methods inflate the
 * layout and return bind(root). bind builds the binding only after every one of the six lookups
 * succeeds; otherwise it throws, naming the first view it could not find.
 */
package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;

/**
 * Binds activity_report: the date range, the download button and the report list.
 */
public final class ActivityReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button downloadCRButton;

  @NonNull
  public final EditText etEndDate;

  @NonNull
  public final EditText etStartDate;

  @NonNull
  public final LinearLayout noDataFoundLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * etEndDate comes before etStartDate here, the alphabetical order bind also uses. Both are
   * EditText, so swapping the arguments would still compile but cross the fields.
   */
  private ActivityReportBinding(@NonNull LinearLayout rootView, @NonNull Button downloadCRButton,
      @NonNull EditText etEndDate, @NonNull EditText etStartDate,
      @NonNull LinearLayout noDataFoundLayout, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.downloadCRButton = downloadCRButton;
    this.etEndDate = etEndDate;
    this.etStartDate = etStartDate;
    this.noDataFoundLayout = noDataFoundLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller adds getRoot to the window or a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not the parent; attaching
    // happens just below when asked.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labelled block skips the return, with id still set to the lookup that
    // returned null.
    missingId: {
      id = R.id.downloadCRButton;
      Button downloadCRButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadCRButton == null) {
        break missingId;
      }

      id = R.id.etEndDate;
      EditText etEndDate = ViewBindings.findChildViewById(rootView, id);
      if (etEndDate == null) {
        break missingId;
      }

      id = R.id.etStartDate;
      EditText etStartDate = ViewBindings.findChildViewById(rootView, id);
      if (etStartDate == null) {
        break missingId;
      }

      id = R.id.noDataFoundLayout;
      LinearLayout noDataFoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataFoundLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityReportBinding((LinearLayout) rootView, downloadCRButton, etEndDate,
          etStartDate, noDataFoundLayout, recyclerView, toolbar);
    }
    // If etStartDate alone is missing, id is R.id.etStartDate here and the message ends with
    // :id/etStartDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
