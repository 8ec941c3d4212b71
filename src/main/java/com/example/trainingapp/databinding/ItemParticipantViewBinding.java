/*
 * Binds the item_participant_view row: a LinearLayout root whose required children are a call
 * ImageView and TextViews for the participant's name, mobile, location and FPO name. inflate
 * creates the tree and passes it to bind. bind resolves all five ids before building the holder,
 * or throws naming the first id it cannot find.
 */
package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;

/**
 * Holds references only; filling the texts and handling taps on callImageView are left to whoever
 * owns the instance.
 */
public final class ItemParticipantViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView callImageView;

  @NonNull
  public final TextView fpoNameTextView;

  @NonNull
  public final TextView participantLocation;

  @NonNull
  public final TextView participantMobileTextView;

  @NonNull
  public final TextView participantNameTextView;

  /**
   * Only bind calls this constructor, after every lookup has succeeded.
   */
  private ItemParticipantViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView callImageView, @NonNull TextView fpoNameTextView,
      @NonNull TextView participantLocation, @NonNull TextView participantMobileTextView,
      @NonNull TextView participantNameTextView) {
    this.rootView = rootView;
    this.callImageView = callImageView;
    this.fpoNameTextView = fpoNameTextView;
    this.participantLocation = participantLocation;
    this.participantMobileTextView = participantMobileTextView;
    this.participantNameTextView = participantNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParticipantViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params come from a parent and the row is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParticipantViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the row root, which is what bind
    // expects.
    View root = inflater.inflate(R.layout.item_participant_view, parent, false);
    // parent must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParticipantViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id set for the error below.
    int id;
    // For example, if participantMobileTextView is missing, the call icon, FPO name and location
    // already found are discarded, and the error names participantMobileTextView.
    missingId: {
      id = R.id.callImageView;
      ImageView callImageView = ViewBindings.findChildViewById(rootView, id);
      if (callImageView == null) {
        break missingId;
      }

      id = R.id.fpoNameTextView;
      TextView fpoNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fpoNameTextView == null) {
        break missingId;
      }

      id = R.id.participantLocation;
      TextView participantLocation = ViewBindings.findChildViewById(rootView, id);
      if (participantLocation == null) {
        break missingId;
      }

      id = R.id.participantMobileTextView;
      TextView participantMobileTextView = ViewBindings.findChildViewById(rootView, id);
      if (participantMobileTextView == null) {
        break missingId;
      }

      id = R.id.participantNameTextView;
      TextView participantNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (participantNameTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five children exist.
      return new ItemParticipantViewBinding((LinearLayout) rootView, callImageView, fpoNameTextView,
          participantLocation, participantMobileTextView, participantNameTextView);
    }
    // id still holds the value assigned just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
