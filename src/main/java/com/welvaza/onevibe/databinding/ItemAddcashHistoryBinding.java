/*
 * Binds the item_addcash_history layout, whose root is a CardView, to eleven typed fields. These
 * cover a status badge, a copy icon, a method image, two rows, a strip view and five more text
 * views. inflate creates the layout and passes its root to bind, which looks up each field's id in
 * turn. On the first null, bind jumps past its return and throws, so a successful bind yields an
 * instance whose fields are all non-null and found beneath the given root.
 */
package com.welvaza.onevibe.databinding;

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

import com.welvaza.onevibe.R;

public final class ItemAddcashHistoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView badgeStatus;

  @NonNull
  public final ImageView btnCopy;

  @NonNull
  public final ImageView imgMethod;

  @NonNull
  public final LinearLayout rowDetails;

  @NonNull
  public final LinearLayout rowHeader;

  /**
   * Declared as a plain View, so a widget of any type under the strip id satisfies the lookup, and
   * callers see only View methods.
   */
  @NonNull
  public final View strip;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvApproved;

  @NonNull
  public final TextView tvCreated;

  @NonNull
  public final TextView tvMethod;

  @NonNull
  public final TextView tvTrx;

  private ItemAddcashHistoryBinding(@NonNull CardView rootView, @NonNull TextView badgeStatus,
      @NonNull ImageView btnCopy, @NonNull ImageView imgMethod, @NonNull LinearLayout rowDetails,
      @NonNull LinearLayout rowHeader, @NonNull View strip, @NonNull TextView tvAmount,
      @NonNull TextView tvApproved, @NonNull TextView tvCreated, @NonNull TextView tvMethod,
      @NonNull TextView tvTrx) {
    this.rootView = rootView;
    this.badgeStatus = badgeStatus;
    this.btnCopy = btnCopy;
    this.imgMethod = imgMethod;
    this.rowDetails = rowDetails;
    this.rowHeader = rowHeader;
    this.strip = strip;
    this.tvAmount = tvAmount;
    this.tvApproved = tvApproved;
    this.tvCreated = tvCreated;
    this.tvMethod = tvMethod;
    this.tvTrx = tvTrx;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddcashHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the card is built with no container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddcashHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the card as the returned view, while a non-null parent still shapes its
    // layout params.
    View root = inflater.inflate(R.layout.item_addcash_history, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddcashHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves its id in id and breaks out of this labeled block. The return is
    // skipped and the throw below reports that id. Later views are not checked, so only the first
    // absent one in this order is named.
    missingId: {
      id = R.id.badgeStatus;
      // findChildViewById is generic, so assigning its result to TextView inserts a cast. A view
      // of another type under this id throws ClassCastException instead of taking the missing-view
      // path.
      TextView badgeStatus = ViewBindings.findChildViewById(rootView, id);
      if (badgeStatus == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      ImageView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.imgMethod;
      ImageView imgMethod = ViewBindings.findChildViewById(rootView, id);
      if (imgMethod == null) {
        break missingId;
      }

      id = R.id.rowDetails;
      LinearLayout rowDetails = ViewBindings.findChildViewById(rootView, id);
      if (rowDetails == null) {
        break missingId;
      }

      id = R.id.rowHeader;
      LinearLayout rowHeader = ViewBindings.findChildViewById(rootView, id);
      if (rowHeader == null) {
        break missingId;
      }

      id = R.id.strip;
      // Unlike the typed fields, strip is looked up as View, so its only requirement is that the
      // id exists below the root.
      View strip = ViewBindings.findChildViewById(rootView, id);
      if (strip == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvApproved;
      TextView tvApproved = ViewBindings.findChildViewById(rootView, id);
      if (tvApproved == null) {
        break missingId;
      }

      id = R.id.tvCreated;
      TextView tvCreated = ViewBindings.findChildViewById(rootView, id);
      if (tvCreated == null) {
        break missingId;
      }

      id = R.id.tvMethod;
      TextView tvMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod == null) {
        break missingId;
      }

      id = R.id.tvTrx;
      TextView tvTrx = ViewBindings.findChildViewById(rootView, id);
      if (tvTrx == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The CardView cast fails with
      // ClassCastException if bind is handed a root of another type.
      return new ItemAddcashHistoryBinding((CardView) rootView, badgeStatus, btnCopy, imgMethod,
          rowDetails, rowHeader, strip, tvAmount, tvApproved, tvCreated, tvMethod, tvTrx);
    }
    // getResourceName gives package:type/entry, for example "com.welvaza.onevibe:id/tvTrx" when
    // tvTrx is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
