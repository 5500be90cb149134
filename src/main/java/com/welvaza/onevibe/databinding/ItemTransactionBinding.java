/*
 * Binds the item_transaction layout to typed fields: its LinearLayout root, exposed privately and
 * as itemRoot, and six TextViews. inflate builds the layout and passes the root to bind. bind
 * casts the root for itemRoot, then looks up each TextView by id in field order. If any lookup
 * returns null, bind throws instead of returning, so every field of a built instance is set.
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

public final class ItemTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemRoot;

  @NonNull
  public final TextView txtAmount;

  @NonNull
  public final TextView txtCharge;

  @NonNull
  public final TextView txtIcon;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtTransId;

  private ItemTransactionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemRoot,
      @NonNull TextView txtAmount, @NonNull TextView txtCharge, @NonNull TextView txtIcon,
      @NonNull TextView txtTime, @NonNull TextView txtTitle, @NonNull TextView txtTransId) {
    this.rootView = rootView;
    this.itemRoot = itemRoot;
    this.txtAmount = txtAmount;
    this.txtCharge = txtCharge;
    this.txtIcon = txtIcon;
    this.txtTime = txtTime;
    this.txtTitle = txtTitle;
    this.txtTransId = txtTransId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the row gets no container layout params and stays unattached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the row rather than the parent, while a non-null parent still
    // sets the row's layout params.
    View root = inflater.inflate(R.layout.item_transaction, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransactionBinding bind(@NonNull View rootView) {
    int id;
    // The root's own id cannot be found by findChildViewById, which searches only children, so
    // itemRoot comes from a cast. Each later null lookup breaks out with its id set, and the throw
    // below names it.
    missingId: {
      // The root view itself is the item root.
      LinearLayout itemRoot = (LinearLayout) rootView;

      id = R.id.txtAmount;
      // The generic lookup's result is cast to TextView on assignment, so a different widget under
      // this id throws ClassCastException rather than taking the missing-view path.
      TextView txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.txtCharge;
      TextView txtCharge = ViewBindings.findChildViewById(rootView, id);
      if (txtCharge == null) {
        break missingId;
      }

      id = R.id.txtIcon;
      TextView txtIcon = ViewBindings.findChildViewById(rootView, id);
      if (txtIcon == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtTransId;
      TextView txtTransId = ViewBindings.findChildViewById(rootView, id);
      if (txtTransId == null) {
        break missingId;
      }

      // Reached only when all six TextViews were found. The cast is the same one made for itemRoot
      // and cannot fail here.
      return new ItemTransactionBinding((LinearLayout) rootView, itemRoot, txtAmount, txtCharge,
          txtIcon, txtTime, txtTitle, txtTransId);
    }
    // For example, a missing txtCharge gives "Missing required view with ID:
    // com.welvaza.onevibe:id/txtCharge".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException rather than a null return, so callers never hold a
    // binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
