/*
 * Gives typed access to eight views of activity_mark_attendance, all under a LinearLayout root.
 * inflate builds the view tree and always ends in bind. bind checks the views one by one in
 * alphabetical id order and builds the binding through the private constructor only after the last
 * check passes. A missing view makes bind throw rather than return, so callers never see a null
 * field.
 */
package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;

/**
 * Binds activity_mark_attendance: the attendee list with its search, select-all and add-user
 * controls.
 */
public final class ActivityMarkAttendanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addUserButton;

  @NonNull
  public final RecyclerView attendeesRecyclerView;

  @NonNull
  public final CheckBox checkBoxSelectAll;

  @NonNull
  public final Button markAttendanceButton;

  @NonNull
  public final LinearLayout otherParticipantsLayout;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final TextView showUserTextView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMarkAttendanceBinding(@NonNull LinearLayout rootView,
      @NonNull Button addUserButton, @NonNull RecyclerView attendeesRecyclerView,
      @NonNull CheckBox checkBoxSelectAll, @NonNull Button markAttendanceButton,
      @NonNull LinearLayout otherParticipantsLayout, @NonNull EditText searchEditText,
      @NonNull TextView showUserTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addUserButton = addUserButton;
    this.attendeesRecyclerView = attendeesRecyclerView;
    this.checkBoxSelectAll = checkBoxSelectAll;
    this.markAttendanceButton = markAttendanceButton;
    this.otherParticipantsLayout = otherParticipantsLayout;
    this.searchEditText = searchEditText;
    this.showUserTextView = showUserTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMarkAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating against no parent without attaching, so the root carries no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMarkAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the root by hand keeps bind's input the layout
    // root itself, whatever the parent is.
    View root = inflater.inflate(R.layout.activity_mark_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMarkAttendanceBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup jumps past the return to the code after this block, carrying the id of the
    // view that was missing.
    missingId: {
      id = R.id.addUserButton;
      Button addUserButton = ViewBindings.findChildViewById(rootView, id);
      if (addUserButton == null) {
        break missingId;
      }

      id = R.id.attendeesRecyclerView;
      RecyclerView attendeesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (attendeesRecyclerView == null) {
        break missingId;
      }

      id = R.id.checkBoxSelectAll;
      CheckBox checkBoxSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelectAll == null) {
        break missingId;
      }

      id = R.id.markAttendanceButton;
      Button markAttendanceButton = ViewBindings.findChildViewById(rootView, id);
      if (markAttendanceButton == null) {
        break missingId;
      }

      id = R.id.otherParticipantsLayout;
      LinearLayout otherParticipantsLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherParticipantsLayout == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.showUserTextView;
      TextView showUserTextView = ViewBindings.findChildViewById(rootView, id);
      if (showUserTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a LinearLayout; any other root fails here
      // with a ClassCastException even though every child was found.
      return new ActivityMarkAttendanceBinding((LinearLayout) rootView, addUserButton,
          attendeesRecyclerView, checkBoxSelectAll, markAttendanceButton, otherParticipantsLayout,
          searchEditText, showUserTextView, toolbar);
    }
    // getResourceName yields a name like package:id/checkBoxSelectAll. If both checkBoxSelectAll
    // and searchEditText are missing, only checkBoxSelectAll is reported because it is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
