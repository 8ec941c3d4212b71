/*
 * Gives typed access to the nineteen views of activity_schedule_event beneath a LinearLayout root:
 * thirteen TextInputEditText fields, four TextInputLayout views, a button and a toolbar. Both
 * inflate methods end in bind, which looks each id up in the order of the fields. It hands all
 * nineteen views to the private constructor only when none is missing; a single absent view makes
 * bind throw instead. A returned binding therefore has every field set, and getRoot gives the root
 * to place on screen.
 */
package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds activity_schedule_event: the event form.
 */
public final class ActivityScheduleEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText attendeeRoleEditText;

  @NonNull
  public final TextInputEditText coordinatorEditText;

  @NonNull
  public final Button createButton;

  @NonNull
  public final TextInputEditText eventSubTitleEditText;

  /**
   * This is a separate required view from eventSubTitleEditText, so a layout keeping only one of
   * the two fails bind.
   */
  @NonNull
  public final TextInputLayout eventSubTitleInputLayout;

  @NonNull
  public final TextInputEditText eventTitleEditText;

  @NonNull
  public final TextInputEditText eventTitleOtherEditText;

  @NonNull
  public final TextInputLayout eventTitleOtherInputLayout;

  @NonNull
  public final TextInputEditText numberOfDaysEditText;

  @NonNull
  public final TextInputEditText selectCoordinatorEditText;

  @NonNull
  public final TextInputEditText selectVillageByUsernameEditText;

  @NonNull
  public final TextInputLayout selectVillageByUsernameTIL;

  @NonNull
  public final TextInputEditText startDateEditText;

  @NonNull
  public final TextInputEditText startTimeEditText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputEditText typeOfEventEditText;

  @NonNull
  public final TextInputEditText venueCustomEditText;

  @NonNull
  public final TextInputLayout venueCustomInputLayout;

  @NonNull
  public final TextInputEditText venueEditText;

  /**
   * Thirteen of these parameters share the type TextInputEditText, so their order must match the
   * call in bind exactly. A swap would compile and bind one field to another view.
   */
  private ActivityScheduleEventBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText attendeeRoleEditText,
      @NonNull TextInputEditText coordinatorEditText, @NonNull Button createButton,
      @NonNull TextInputEditText eventSubTitleEditText,
      @NonNull TextInputLayout eventSubTitleInputLayout,
      @NonNull TextInputEditText eventTitleEditText,
      @NonNull TextInputEditText eventTitleOtherEditText,
      @NonNull TextInputLayout eventTitleOtherInputLayout,
      @NonNull TextInputEditText numberOfDaysEditText,
      @NonNull TextInputEditText selectCoordinatorEditText,
      @NonNull TextInputEditText selectVillageByUsernameEditText,
      @NonNull TextInputLayout selectVillageByUsernameTIL,
      @NonNull TextInputEditText startDateEditText, @NonNull TextInputEditText startTimeEditText,
      @NonNull Toolbar toolbar, @NonNull TextInputEditText typeOfEventEditText,
      @NonNull TextInputEditText venueCustomEditText,
      @NonNull TextInputLayout venueCustomInputLayout, @NonNull TextInputEditText venueEditText) {
    // The fields are final, so a binding keeps pointing at the same views for its whole life.
    this.rootView = rootView;
    this.attendeeRoleEditText = attendeeRoleEditText;
    this.coordinatorEditText = coordinatorEditText;
    this.createButton = createButton;
    this.eventSubTitleEditText = eventSubTitleEditText;
    this.eventSubTitleInputLayout = eventSubTitleInputLayout;
    this.eventTitleEditText = eventTitleEditText;
    this.eventTitleOtherEditText = eventTitleOtherEditText;
    this.eventTitleOtherInputLayout = eventTitleOtherInputLayout;
    this.numberOfDaysEditText = numberOfDaysEditText;
    this.selectCoordinatorEditText = selectCoordinatorEditText;
    this.selectVillageByUsernameEditText = selectVillageByUsernameEditText;
    this.selectVillageByUsernameTIL = selectVillageByUsernameTIL;
    this.startDateEditText = startDateEditText;
    this.startTimeEditText = startTimeEditText;
    this.toolbar = toolbar;
    this.typeOfEventEditText = typeOfEventEditText;
    this.venueCustomEditText = venueCustomEditText;
    this.venueCustomInputLayout = venueCustomInputLayout;
    this.venueEditText = venueEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind was given, so the binding and its root always belong to
    // the same inflated tree.
    return rootView;
  }

  @NonNull
  public static ActivityScheduleEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is inflated without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScheduleEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself, which is what bind and the
    // LinearLayout cast need; the parent only lends layout params.
    View root = inflater.inflate(R.layout.activity_schedule_event, parent, false);
    // Adding here rather than through inflate keeps the return value unchanged, and a true flag
    // with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScheduleEventBinding bind(@NonNull View rootView) {
    int id;
    // Every step stores its id before the lookup and breaks out on null, so the id left behind is
    // the first missing view in field order.
    missingId: {
      id = R.id.attendeeRoleEditText;
      TextInputEditText attendeeRoleEditText = ViewBindings.findChildViewById(rootView, id);
      if (attendeeRoleEditText == null) {
        break missingId;
      }

      id = R.id.coordinatorEditText;
      TextInputEditText coordinatorEditText = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorEditText == null) {
        break missingId;
      }

      id = R.id.createButton;
      // ViewBindings.findChildViewById returns whatever type the assignment asks for. A view with
      // this id that is not a Button therefore fails with a ClassCastException here, not with the
      // missing-view exception.
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.eventSubTitleEditText;
      TextInputEditText eventSubTitleEditText = ViewBindings.findChildViewById(rootView, id);
      if (eventSubTitleEditText == null) {
        break missingId;
      }

      id = R.id.eventSubTitleInputLayout;
      TextInputLayout eventSubTitleInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventSubTitleInputLayout == null) {
        break missingId;
      }

      id = R.id.eventTitleEditText;
      TextInputEditText eventTitleEditText = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleEditText == null) {
        break missingId;
      }

      id = R.id.eventTitleOtherEditText;
      TextInputEditText eventTitleOtherEditText = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleOtherEditText == null) {
        break missingId;
      }

      id = R.id.eventTitleOtherInputLayout;
      TextInputLayout eventTitleOtherInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleOtherInputLayout == null) {
        break missingId;
      }

      id = R.id.numberOfDaysEditText;
      TextInputEditText numberOfDaysEditText = ViewBindings.findChildViewById(rootView, id);
      if (numberOfDaysEditText == null) {
        break missingId;
      }

      id = R.id.selectCoordinatorEditText;
      TextInputEditText selectCoordinatorEditText = ViewBindings.findChildViewById(rootView, id);
      if (selectCoordinatorEditText == null) {
        break missingId;
      }

      id = R.id.selectVillageByUsernameEditText;
      TextInputEditText selectVillageByUsernameEditText =
          ViewBindings.findChildViewById(rootView, id);
      if (selectVillageByUsernameEditText == null) {
        break missingId;
      }

      id = R.id.selectVillageByUsernameTIL;
      TextInputLayout selectVillageByUsernameTIL = ViewBindings.findChildViewById(rootView, id);
      if (selectVillageByUsernameTIL == null) {
        break missingId;
      }

      id = R.id.startDateEditText;
      TextInputEditText startDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (startDateEditText == null) {
        break missingId;
      }

      id = R.id.startTimeEditText;
      TextInputEditText startTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (startTimeEditText == null) {
        break missingId;
      }

      // The view must be the androidx.appcompat Toolbar imported above; a platform Toolbar under
      // this id would fail the type check at this assignment.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.typeOfEventEditText;
      TextInputEditText typeOfEventEditText = ViewBindings.findChildViewById(rootView, id);
      if (typeOfEventEditText == null) {
        break missingId;
      }

      id = R.id.venueCustomEditText;
      TextInputEditText venueCustomEditText = ViewBindings.findChildViewById(rootView, id);
      if (venueCustomEditText == null) {
        break missingId;
      }

      id = R.id.venueCustomInputLayout;
      TextInputLayout venueCustomInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (venueCustomInputLayout == null) {
        break missingId;
      }

      id = R.id.venueEditText;
      TextInputEditText venueEditText = ViewBindings.findChildViewById(rootView, id);
      if (venueEditText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order one for one, and because most are
      // TextInputEditText, this line and the constructor must change together.
      return new ActivityScheduleEventBinding((LinearLayout) rootView, attendeeRoleEditText,
          coordinatorEditText, createButton, eventSubTitleEditText, eventSubTitleInputLayout,
          eventTitleEditText, eventTitleOtherEditText, eventTitleOtherInputLayout,
          numberOfDaysEditText, selectCoordinatorEditText, selectVillageByUsernameEditText,
          selectVillageByUsernameTIL, startDateEditText, startTimeEditText, toolbar,
          typeOfEventEditText, venueCustomEditText, venueCustomInputLayout, venueEditText);
    }
    // A layout without startTimeEditText but with every view checked before it leaves id at
    // R.id.startTimeEditText, and the message names it as package:id/startTimeEditText.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of inflate see this exception too, since both inflate methods return bind's result
    // directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
