/*
 * Maps the item_referral_history layout onto typed fields: the LinearLayout root, exposed
 * privately and as itemRoot, plus seven TextViews. Either inflate overload produces the root and
 * calls bind. bind takes itemRoot straight from the root and looks up the TextViews by id in
 * order. The first lookup that returns null ends the block, and bind throws a NullPointerException
 * built from that id's resource name, so no binding exists with a missing field.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvaza.onevibe.R;

public final class ItemReferralHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemRoot;

  @NonNull
  public final TextView txtAvatar;

  @NonNull
  public final TextView txtBonusDetails;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtPhone;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtTotalBonus;

  private ItemReferralHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemRoot, @NonNull TextView txtAvatar,
      @NonNull TextView txtBonusDetails, @NonNull TextView txtDate, @NonNull TextView txtName,
      @NonNull TextView txtPhone, @NonNull TextView txtStatus, @NonNull TextView txtTotalBonus) {
    this.rootView = rootView;
    this.itemRoot = itemRoot;
    this.txtAvatar = txtAvatar;
    this.txtBonusDetails = txtBonusDetails;
    this.txtDate = txtDate;
    this.txtName = txtName;
    this.txtPhone = txtPhone;
    this.txtStatus = txtStatus;
    this.txtTotalBonus = txtTotalBonus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReferralHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attaching; the caller places
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReferralHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the row's root, which bind expects, while a non-null parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_referral_history, parent, false);
    // With true, parent must not be null, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind gets the unattached or newly added root either way, so the lookups behave the same in
    // both cases.
    return bind(root);
  }

  @NonNull
  public static ItemReferralHistoryBinding bind(@NonNull View rootView) {
    int id;
    // itemRoot is not looked up, because findChildViewById searches only below the root and could
    // not match the root's own id. The cast happens before any lookup, so a non-LinearLayout root
    // throws ClassCastException first. Each later null lookup breaks out with its id set.
    missingId: {
      // The root view itself is the item root.
      LinearLayout itemRoot = (LinearLayout) rootView;

      id = R.id.txtAvatar;
      // Assigning the generic result to TextView inserts a cast, so a view of another type under
      // this id throws ClassCastException.
      TextView txtAvatar = ViewBindings.findChildViewById(rootView, id);
      if (txtAvatar == null) {
        break missingId;
      }

      id = R.id.txtBonusDetails;
      TextView txtBonusDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtBonusDetails == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      TextView txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txtTotalBonus;
      TextView txtTotalBonus = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalBonus == null) {
        break missingId;
      }

      // rootView and itemRoot are the same object, so getRoot() and itemRoot always refer to one
      // view.
      return new ItemReferralHistoryBinding((LinearLayout) rootView, itemRoot, txtAvatar,
          txtBonusDetails, txtDate, txtName, txtPhone, txtStatus, txtTotalBonus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order appears in the message. For example, if both
    // txtDate and txtName are absent, txtDate is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
