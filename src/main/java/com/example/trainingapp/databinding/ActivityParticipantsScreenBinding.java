/*
 * Gives typed access to nine views of activity_participants_screen under a LinearLayout root,
 * among them the participant RecyclerView and the controls around it. inflate creates the tree and
 * passes its root to bind. bind walks the ids in a fixed order and stops at the first one it
 * cannot find; otherwise it builds a binding whose fields all refer to found views. getRoot
 * returns that root for the caller to show.
 */
package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Binds activity_participants_screen: the participant list with its search, filter, select-all and
 * add-user controls.
 */
public final class ActivityParticipantsScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addUserButton;

  @NonNull
  public final CheckBox checkBoxSelectAll;

  @NonNull
  public final Button createTrainingButton;

  @NonNull
  public final ImageView filterImageView;

  @NonNull
  public final LinearLayout otherParticipantsLayout;

  @NonNull
  public final RecyclerView participantsRecyclerView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final TextView showUserTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private, so bind is the single way to make a binding. Its arguments must
   * follow this parameter order, since addUserButton and createTrainingButton share a type and a
   * swap would still compile.
   */
  private ActivityParticipantsScreenBinding(@NonNull LinearLayout rootView,
      @NonNull Button addUserButton, @NonNull CheckBox checkBoxSelectAll,
      @NonNull Button createTrainingButton, @NonNull ImageView filterImageView,
      @NonNull LinearLayout otherParticipantsLayout, @NonNull RecyclerView participantsRecyclerView,
      @NonNull EditText searchEditText, @NonNull TextView showUserTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addUserButton = addUserButton;
    this.checkBoxSelectAll = checkBoxSelectAll;
    this.createTrainingButton = createTrainingButton;
    this.filterImageView = filterImageView;
    this.otherParticipantsLayout = otherParticipantsLayout;
    this.participantsRecyclerView = participantsRecyclerView;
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
  public static ActivityParticipantsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no layout params come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParticipantsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root pick up that container's layout params, while false keeps the
    // returned view the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_participants_screen, parent, false);
    // With attachToParent true the root is added to parent after inflating, so a null parent then
    // fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParticipantsScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each check records its id first, so breaking out leaves id on the first absent view. For a
    // layout lacking filterImageView and toolbar, id ends as filterImageView.
    missingId: {
      id = R.id.addUserButton;
      Button addUserButton = ViewBindings.findChildViewById(rootView, id);
      if (addUserButton == null) {
        break missingId;
      }

      id = R.id.checkBoxSelectAll;
      CheckBox checkBoxSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelectAll == null) {
        break missingId;
      }

      id = R.id.createTrainingButton;
      Button createTrainingButton = ViewBindings.findChildViewById(rootView, id);
      if (createTrainingButton == null) {
        break missingId;
      }

      id = R.id.filterImageView;
      ImageView filterImageView = ViewBindings.findChildViewById(rootView, id);
      if (filterImageView == null) {
        break missingId;
      }

      id = R.id.otherParticipantsLayout;
      LinearLayout otherParticipantsLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherParticipantsLayout == null) {
        break missingId;
      }

      id = R.id.participantsRecyclerView;
      RecyclerView participantsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (participantsRecyclerView == null) {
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

      // The root must be a LinearLayout for this cast, and the two Button arguments must stay in
      // constructor order or the fields swap.
      return new ActivityParticipantsScreenBinding((LinearLayout) rootView, addUserButton,
          checkBoxSelectAll, createTrainingButton, filterImageView, otherParticipantsLayout,
          participantsRecyclerView, searchEditText, showUserTextView, toolbar);
    }
    // Turns the numeric id into its resource name, so the message reads like
    // package:id/filterImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
