/*
 * Wraps an inflated show_other_selected_user_dialog tree, whose one named child is the
 * RecyclerView listing the other participants. inflate inflates the layout and bind looks the list
 * up by ID. The binding is built only when the list is found; otherwise an exception names the
 * missing ID. The root must be a LinearLayout, as bind casts it.
 */
package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;

/**
 * Binds show_other_selected_user_dialog: the list of manually added participants.
 */
public final class ShowOtherSelectedUserDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView otherParticipantRecyclerView;

  private ShowOtherSelectedUserDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView otherParticipantRecyclerView) {
    this.rootView = rootView;
    this.otherParticipantRecyclerView = otherParticipantRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowOtherSelectedUserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowOtherSelectedUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, then added by hand, so the return value is the layout root
    // and not the parent.
    View root = inflater.inflate(R.layout.show_other_selected_user_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowOtherSelectedUserDialogBinding bind(@NonNull View rootView) {
    int id;
    // With only one required view, the break can only fire for the list, and id then names it in
    // the message.
    missingId: {
      id = R.id.otherParticipantRecyclerView;
      RecyclerView otherParticipantRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (otherParticipantRecyclerView == null) {
        break missingId;
      }

      return new ShowOtherSelectedUserDialogBinding((LinearLayout) rootView,
          otherParticipantRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
