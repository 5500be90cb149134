/*
 * Holds typed references to the views of the activity_withdraw_success layout, so callers reach
 * each one without repeated id lookups. Either inflate overload builds the layout and hands its
 * root to bind. bind finds eight child views by id, in the order the fields are declared, and
 * passes them with the root to the private constructor. If any lookup comes back null, bind stops
 * at that view and throws, so a returned instance has every field set.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvaza.onevibe.R;

public final class ActivityWithdrawSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnBackWallet;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvCharge;

  @NonNull
  public final TextView tvMethod;

  @NonNull
  public final TextView tvWithdrawId;

  private ActivityWithdrawSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull Button btnBackWallet, @NonNull LinearLayout content,
      @NonNull LinearLayout topBar, @NonNull TextView tvAmount, @NonNull TextView tvCharge,
      @NonNull TextView tvMethod, @NonNull TextView tvWithdrawId) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBackWallet = btnBackWallet;
    this.content = content;
    this.topBar = topBar;
    this.tvAmount = tvAmount;
    this.tvCharge = tvCharge;
    this.tvMethod = tvMethod;
    this.tvWithdrawId = tvWithdrawId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached, so
    // the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that inflate returns the inflated root rather than the parent, while a
    // non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_withdraw_success, parent, false);
    // A true flag needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout's own root, which is why attaching is done by addView above and not
    // by inflate.
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawSuccessBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the id that failed, so
    // control skips the return and reaches the throw below. Because the lookups run in order, only
    // the first missing view is reported even if later ones are absent too.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches only below rootView and returns null when rootView is not a
      // ViewGroup, in which case this first lookup already fails.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBackWallet;
      Button btnBackWallet = ViewBindings.findChildViewById(rootView, id);
      if (btnBackWallet == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvCharge;
      TextView tvCharge = ViewBindings.findChildViewById(rootView, id);
      if (tvCharge == null) {
        break missingId;
      }

      id = R.id.tvMethod;
      TextView tvMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod == null) {
        break missingId;
      }

      id = R.id.tvWithdrawId;
      TextView tvWithdrawId = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawId == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if the
      // root handed to bind is not a ConstraintLayout.
      return new ActivityWithdrawSuccessBinding((ConstraintLayout) rootView, btnBack, btnBackWallet,
          content, topBar, tvAmount, tvCharge, tvMethod, tvWithdrawId);
    }
    // For example, a missing btnBack gives "Missing required view with ID:
    // com.welvaza.onevibe:id/btnBack".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException instead of a null binding, so callers
    // never get a partly filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
