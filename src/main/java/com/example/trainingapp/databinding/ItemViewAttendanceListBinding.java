/*
 * Binds the item_view_attendance_list row, giving typed access to seven TextViews, three
 * ImageViews and a CardView under a LinearLayout root. inflate builds the tree and hands it to
 * bind, which checks the eleven ids one by one and constructs the holder only if none is missing.
 * The holder keeps references and nothing else, so callers set texts and click handling on the
 * exposed fields themselves.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;

/**
 * Each field is final and non-null, because a failed lookup in bind throws before the constructor
 * runs.
 */
public final class ItemViewAttendanceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is declared as a TextView, so the view with this id must be a TextView. A view of
   * another class fails with ClassCastException when bind assigns it, not with the missing-view
   * error.
   */
  @NonNull
  public final TextView completeTrainingImageView;

  @NonNull
  public final TextView endDateTextView;

  @NonNull
  public final TextView eventTitleTextView;

  @NonNull
  public final TextView eventTypeTextView;

  @NonNull
  public final ImageView infoImageView;

  @NonNull
  public final ImageView markAttendanceEventImageView;

  /**
   * This is a child CardView found by its own id, separate from the LinearLayout root that getRoot
   * returns.
   */
  @NonNull
  public final CardView parentCard;

  @NonNull
  public final TextView startDateTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final ImageView uploadImageView;

  @NonNull
  public final TextView venueTextView;

  /**
   * The constructor is private, so bind is the only place that creates instances.
   */
  private ItemViewAttendanceListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView completeTrainingImageView, @NonNull TextView endDateTextView,
      @NonNull TextView eventTitleTextView, @NonNull TextView eventTypeTextView,
      @NonNull ImageView infoImageView, @NonNull ImageView markAttendanceEventImageView,
      @NonNull CardView parentCard, @NonNull TextView startDateTextView,
      @NonNull TextView statusTextView, @NonNull ImageView uploadImageView,
      @NonNull TextView venueTextView) {
    this.rootView = rootView;
    this.completeTrainingImageView = completeTrainingImageView;
    this.endDateTextView = endDateTextView;
    this.eventTitleTextView = eventTitleTextView;
    this.eventTypeTextView = eventTypeTextView;
    this.infoImageView = infoImageView;
    this.markAttendanceEventImageView = markAttendanceEventImageView;
    this.parentCard = parentCard;
    this.startDateTextView = startDateTextView;
    this.statusTextView = statusTextView;
    this.uploadImageView = uploadImageView;
    this.venueTextView = venueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewAttendanceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewAttendanceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the row's own LinearLayout even when a parent is given, which is
    // the view that bind needs.
    View root = inflater.inflate(R.layout.item_view_attendance_list, parent, false);
    // Attaching happens only after inflation and requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewAttendanceListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id set for the error below.
    int id;
    // The order matters for the error: with eleven lookups, a missing venueTextView is detected
    // only after ten successful ones. Those ten views are discarded, and id holds
    // R.id.venueTextView for the message.
    missingId: {
      id = R.id.completeTrainingImageView;
      TextView completeTrainingImageView = ViewBindings.findChildViewById(rootView, id);
      if (completeTrainingImageView == null) {
        break missingId;
      }

      id = R.id.endDateTextView;
      TextView endDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (endDateTextView == null) {
        break missingId;
      }

      id = R.id.eventTitleTextView;
      TextView eventTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleTextView == null) {
        break missingId;
      }

      id = R.id.eventTypeTextView;
      TextView eventTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeTextView == null) {
        break missingId;
      }

      id = R.id.infoImageView;
      ImageView infoImageView = ViewBindings.findChildViewById(rootView, id);
      if (infoImageView == null) {
        break missingId;
      }

      id = R.id.markAttendanceEventImageView;
      ImageView markAttendanceEventImageView = ViewBindings.findChildViewById(rootView, id);
      if (markAttendanceEventImageView == null) {
        break missingId;
      }

      id = R.id.parentCard;
      CardView parentCard = ViewBindings.findChildViewById(rootView, id);
      if (parentCard == null) {
        break missingId;
      }

      id = R.id.startDateTextView;
      TextView startDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (startDateTextView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.uploadImageView;
      ImageView uploadImageView = ViewBindings.findChildViewById(rootView, id);
      if (uploadImageView == null) {
        break missingId;
      }

      id = R.id.venueTextView;
      TextView venueTextView = ViewBindings.findChildViewById(rootView, id);
      if (venueTextView == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all eleven children are present, and it throws
      // ClassCastException for any other root class.
      return new ItemViewAttendanceListBinding((LinearLayout) rootView, completeTrainingImageView,
          endDateTextView, eventTitleTextView, eventTypeTextView, infoImageView,
          markAttendanceEventImageView, parentCard, startDateTextView, statusTextView,
          uploadImageView, venueTextView);
    }
    // Converts the id of the first missing view into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Only one id is reported, even if several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
