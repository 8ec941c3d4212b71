/*
 * Wraps one inflated item_view_event_list row and keeps a direct reference to each of its ten
 * named child views: the card, five texts and the icons a list adapter fills and listens on.
 * inflate inflates the layout and hands the root to bind. bind resolves each view by ID in
 * declaration order and builds the binding only when all are present. A missing view ends in an
 * exception carrying that view's resource name. Beyond these references the binding holds no
 * state.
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
 * Binds item_view_event_list: one event card with its texts and its info, delete and report icons.
 */
public final class ItemViewEventListBinding implements ViewBinding {
  /**
   * The row's top view, cast from whatever bind receives, so the layout root must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteEventImageView;

  @NonNull
  public final ImageView downloadFileImageView;

  @NonNull
  public final TextView endDateTextView;

  @NonNull
  public final TextView eventTitleTextView;

  @NonNull
  public final TextView eventTypeTextView;

  @NonNull
  public final ImageView infoImageView;

  /**
   * The card is one of the children looked up by ID; getRoot returns the LinearLayout that
   * contains it, not the card.
   */
  @NonNull
  public final CardView parentCard;

  @NonNull
  public final TextView startDateTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView venueTextView;

  /**
   * Private, so every instance comes through bind with all ten views already found.
   */
  private ItemViewEventListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deleteEventImageView, @NonNull ImageView downloadFileImageView,
      @NonNull TextView endDateTextView, @NonNull TextView eventTitleTextView,
      @NonNull TextView eventTypeTextView, @NonNull ImageView infoImageView,
      @NonNull CardView parentCard, @NonNull TextView startDateTextView,
      @NonNull TextView statusTextView, @NonNull TextView venueTextView) {
    this.rootView = rootView;
    this.deleteEventImageView = deleteEventImageView;
    this.downloadFileImageView = downloadFileImageView;
    this.endDateTextView = endDateTextView;
    this.eventTitleTextView = eventTitleTextView;
    this.eventTypeTextView = eventTypeTextView;
    this.infoImageView = infoImageView;
    this.parentCard = parentCard;
    this.startDateTextView = startDateTextView;
    this.statusTextView = statusTextView;
    this.venueTextView = venueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewEventListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to true would return the parent rather than the row root, so the
    // root is inflated detached and added explicitly. Passing parent still gives it matching
    // layout params.
    View root = inflater.inflate(R.layout.item_view_event_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewEventListBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; a break leaves it on the first view that came back
    // null, e.g. a row without statusTextView stops there and never checks venueTextView.
    int id;
    missingId: {
      id = R.id.deleteEventImageView;
      ImageView deleteEventImageView = ViewBindings.findChildViewById(rootView, id);
      if (deleteEventImageView == null) {
        break missingId;
      }

      id = R.id.downloadFileImageView;
      ImageView downloadFileImageView = ViewBindings.findChildViewById(rootView, id);
      if (downloadFileImageView == null) {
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

      id = R.id.venueTextView;
      TextView venueTextView = ViewBindings.findChildViewById(rootView, id);
      if (venueTextView == null) {
        break missingId;
      }

      // Only reached once all ten checks have passed, so no argument here is null.
      return new ItemViewEventListBinding((LinearLayout) rootView, deleteEventImageView,
          downloadFileImageView, endDateTextView, eventTitleTextView, eventTypeTextView,
          infoImageView, parentCard, startDateTextView, statusTextView, venueTextView);
    }
    // The ID is turned into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
