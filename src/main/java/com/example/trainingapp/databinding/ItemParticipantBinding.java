/*
 * Gives typed access to the children of the item_participant layout: a CardView, a CheckBox, five
 * TextViews and an ImageView, all under a LinearLayout root. inflate builds the tree and hands it
 * to bind, which checks each child in a fixed order and builds the holder only when all eight are
 * found. An instance only holds references, so setting text, checked state or listeners is left to
 * the caller.
 */
package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;

/**
 * Fields are final and non-null, because the only path to the constructor runs through bind's
 * lookups.
 */
public final class ItemParticipantBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardRoot;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView fpoNameTextView;

  @NonNull
  public final TextView fpoTextView;

  @NonNull
  public final TextView participantLocation;

  @NonNull
  public final TextView participantNameTextView;

  @NonNull
  public final TextView participantRoleTextView;

  @NonNull
  public final ImageView pdfImageView;

  /**
   * This is reached only from bind, after every lookup has returned a view.
   */
  private ItemParticipantBinding(@NonNull LinearLayout rootView, @NonNull CardView cardRoot,
      @NonNull CheckBox checkBox, @NonNull TextView fpoNameTextView,
      @NonNull TextView fpoTextView, @NonNull TextView participantLocation,
      @NonNull TextView participantNameTextView, @NonNull TextView participantRoleTextView,
      @NonNull ImageView pdfImageView) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.checkBox = checkBox;
    this.fpoNameTextView = fpoNameTextView;
    this.fpoTextView = fpoTextView;
    this.participantLocation = participantLocation;
    this.participantNameTextView = participantNameTextView;
    this.participantRoleTextView = participantRoleTextView;
    this.pdfImageView = pdfImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParticipantBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, which leaves the root without parent layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParticipantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach, so root is the item's LinearLayout and not parent;
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.item_participant, parent, false);
    // When this is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParticipantBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id set for the error below.
    int id;
    // Lookups run from cardRoot down to pdfImageView, and the first null breaks out with id naming
    // that view. A view that is found but has the wrong class fails with ClassCastException at its
    // assignment instead.
    missingId: {
      id = R.id.cardRoot;
      CardView cardRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardRoot == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.fpoNameTextView;
      TextView fpoNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fpoNameTextView == null) {
        break missingId;
      }

      id = R.id.fpoTextView;
      TextView fpoTextView = ViewBindings.findChildViewById(rootView, id);
      if (fpoTextView == null) {
        break missingId;
      }

      id = R.id.participantLocation;
      TextView participantLocation = ViewBindings.findChildViewById(rootView, id);
      if (participantLocation == null) {
        break missingId;
      }

      id = R.id.participantNameTextView;
      TextView participantNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (participantNameTextView == null) {
        break missingId;
      }

      id = R.id.participantRoleTextView;
      TextView participantRoleTextView = ViewBindings.findChildViewById(rootView, id);
      if (participantRoleTextView == null) {
        break missingId;
      }

      id = R.id.pdfImageView;
      ImageView pdfImageView = ViewBindings.findChildViewById(rootView, id);
      if (pdfImageView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root class throws ClassCastException at this
      // cast.
      return new ItemParticipantBinding((LinearLayout) rootView, cardRoot, checkBox,
          fpoNameTextView, fpoTextView, participantLocation, participantNameTextView,
          participantRoleTextView, pdfImageView);
    }
    // This line is reached only after a break, and the message holds the full resource name of the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
