/*
 * Wraps an inflated event_info_dialog tree and keeps a direct reference to each of its nine named
 * child views, so callers can fill or read the event's fields without repeated lookups. Both
 * inflate overloads end in bind, which finds every view by ID once and passes them all to the
 * private constructor. If any view is missing, construction stops with an exception that names it.
 * The binding holds no other state, and its references are fixed once it is built.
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
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binds event_info_dialog: an event's details.
 */
public final class EventInfoDialogBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts the view it receives to LinearLayout, so the layout's
   * top element has to be one or the cast throws.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelImageView;

  @NonNull
  public final TextInputEditText eventEndDateEditText;

  @NonNull
  public final TextInputEditText eventStartDateEditText;

  @NonNull
  public final TextInputEditText eventStartTimeEditText;

  @NonNull
  public final TextInputEditText eventTitleEditText;

  @NonNull
  public final TextInputEditText eventTypeEditText;

  @NonNull
  public final TextInputEditText eventVenueEditText;

  @NonNull
  public final TextInputEditText totalParticipantsEditText;

  @NonNull
  public final TextView viewParticipantsText;

  private EventInfoDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView cancelImageView,
      @NonNull TextInputEditText eventEndDateEditText,
      @NonNull TextInputEditText eventStartDateEditText,
      @NonNull TextInputEditText eventStartTimeEditText,
      @NonNull TextInputEditText eventTitleEditText, @NonNull TextInputEditText eventTypeEditText,
      @NonNull TextInputEditText eventVenueEditText,
      @NonNull TextInputEditText totalParticipantsEditText,
      @NonNull TextView viewParticipantsText) {
    this.rootView = rootView;
    this.cancelImageView = cancelImageView;
    this.eventEndDateEditText = eventEndDateEditText;
    this.eventStartDateEditText = eventStartDateEditText;
    this.eventStartTimeEditText = eventStartTimeEditText;
    this.eventTitleEditText = eventTitleEditText;
    this.eventTypeEditText = eventTypeEditText;
    this.eventVenueEditText = eventVenueEditText;
    this.totalParticipantsEditText = totalParticipantsEditText;
    this.viewParticipantsText = viewParticipantsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with no parent, the root gets no layout params from a container and
    // is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when attaching, because inflating with true would
    // return the parent instead of the layout root. The parent is still passed so the root gets
    // layout params that suit it, and addView then attaches it by hand.
    View root = inflater.inflate(R.layout.event_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventInfoDialogBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it still holds the ID of the first view
    // not found. The checks run in the order the fields are declared, so that earliest missing
    // view is the one reported.
    int id;
    missingId: {
      id = R.id.cancelImageView;
      ImageView cancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (cancelImageView == null) {
        break missingId;
      }

      id = R.id.eventEndDateEditText;
      TextInputEditText eventEndDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (eventEndDateEditText == null) {
        break missingId;
      }

      id = R.id.eventStartDateEditText;
      TextInputEditText eventStartDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (eventStartDateEditText == null) {
        break missingId;
      }

      id = R.id.eventStartTimeEditText;
      TextInputEditText eventStartTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (eventStartTimeEditText == null) {
        break missingId;
      }

      id = R.id.eventTitleEditText;
      TextInputEditText eventTitleEditText = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleEditText == null) {
        break missingId;
      }

      id = R.id.eventTypeEditText;
      TextInputEditText eventTypeEditText = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeEditText == null) {
        break missingId;
      }

      id = R.id.eventVenueEditText;
      TextInputEditText eventVenueEditText = ViewBindings.findChildViewById(rootView, id);
      if (eventVenueEditText == null) {
        break missingId;
      }

      id = R.id.totalParticipantsEditText;
      TextInputEditText totalParticipantsEditText = ViewBindings.findChildViewById(rootView, id);
      if (totalParticipantsEditText == null) {
        break missingId;
      }

      id = R.id.viewParticipantsText;
      TextView viewParticipantsText = ViewBindings.findChildViewById(rootView, id);
      if (viewParticipantsText == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new EventInfoDialogBinding((LinearLayout) rootView, cancelImageView,
          eventEndDateEditText, eventStartDateEditText, eventStartTimeEditText, eventTitleEditText,
          eventTypeEditText, eventVenueEditText, totalParticipantsEditText, viewParticipantsText);
    }
    // getResourceName turns the int ID into its package:id/name form, so the message names the
    // missing view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
