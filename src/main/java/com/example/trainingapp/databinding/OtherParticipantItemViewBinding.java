/*
 * Binds the other_participant_item_view row: a ConstraintLayout root with a delete ImageView and
 * TextViews for a name and an FPO name. inflate builds the tree and passes it to bind. bind
 * resolves all three ids before constructing the holder, or throws naming the first missing one.
 */
package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;

/**
 * All three child fields are non-null, because bind throws before construction if any lookup
 * fails.
 */
public final class OtherParticipantItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TextView fpoNameTextView;

  @NonNull
  public final TextView nameTextView;

  private OtherParticipantItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deleteButton, @NonNull TextView fpoNameTextView,
      @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.fpoNameTextView = fpoNameTextView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherParticipantItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the row is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherParticipantItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the row itself; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.other_participant_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherParticipantItemViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id set for the error below.
    int id;
    // Checks deleteButton, then fpoNameTextView, then nameTextView, and breaks at the first null
    // while id names that view.
    missingId: {
      id = R.id.deleteButton;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.fpoNameTextView;
      TextView fpoNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fpoNameTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new OtherParticipantItemViewBinding((ConstraintLayout) rootView, deleteButton,
          fpoNameTextView, nameTextView);
    }
    // This line runs only after a break, and it turns the saved id into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
