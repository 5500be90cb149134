/*
 * Holds typed references to the wallet screen's views: three buttons, a settings row, the wallet
 * card, a top bar, five text views and a nested binding for the included bottom navigation.
 * inflate builds the tree from the layout resource and passes it to bind, and bind can also be
 * called on an existing tree. bind resolves every view, and creates the nested binding from the
 * included layout's root, before constructing. A returned instance therefore has no null field,
 * and incBottom is built from the same tree as the rest.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.welvaza.onevibe.R;

public final class ActivityWalletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAddCash;

  @NonNull
  public final LinearLayout btnSettings;

  @NonNull
  public final AppCompatButton btnTransactions;

  @NonNull
  public final AppCompatButton btnWithdraw;

  @NonNull
  public final MaterialCardView cardWallet;

  /**
   * A binding object rather than a view, created by bind from the included layout's root view.
   */
  @NonNull
  public final IncBottomNavBinding incBottom;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvDeposit;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvWinning;

  /**
   * Private and called only by bind, once every reference, including the nested binding, is in
   * hand.
   */
  private ActivityWalletBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAddCash, @NonNull LinearLayout btnSettings,
      @NonNull AppCompatButton btnTransactions, @NonNull AppCompatButton btnWithdraw,
      @NonNull MaterialCardView cardWallet, @NonNull IncBottomNavBinding incBottom,
      @NonNull LinearLayout topBar, @NonNull TextView tvBonus, @NonNull TextView tvDeposit,
      @NonNull TextView tvTitle, @NonNull TextView tvTotal, @NonNull TextView tvWinning) {
    this.rootView = rootView;
    this.btnAddCash = btnAddCash;
    this.btnSettings = btnSettings;
    this.btnTransactions = btnTransactions;
    this.btnWithdraw = btnWithdraw;
    this.cardWallet = cardWallet;
    this.incBottom = incBottom;
    this.topBar = topBar;
    this.tvBonus = tvBonus;
    this.tvDeposit = tvDeposit;
    this.tvTitle = tvTitle;
    this.tvTotal = tvTotal;
    this.tvWinning = tvWinning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent with no attach, leaving the caller to place getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand so the returned view is the layout
    // root that bind expects; attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.activity_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first missing view, whose id is then reported; if cardWallet and tvTotal
    // are both absent, only cardWallet is named.
    missingId: {
      id = R.id.btnAddCash;
      AppCompatButton btnAddCash = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCash == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      LinearLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnTransactions;
      AppCompatButton btnTransactions = ViewBindings.findChildViewById(rootView, id);
      if (btnTransactions == null) {
        break missingId;
      }

      id = R.id.btnWithdraw;
      AppCompatButton btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.cardWallet;
      MaterialCardView cardWallet = ViewBindings.findChildViewById(rootView, id);
      if (cardWallet == null) {
        break missingId;
      }

      id = R.id.incBottom;
      // Looked up as a plain View because only its id is checked here; its children are resolved
      // by the nested binding below.
      View incBottom = ViewBindings.findChildViewById(rootView, id);
      if (incBottom == null) {
        break missingId;
      }
      // The nested binding is created before the remaining lookups, so an exception from this call
      // leaves the method before topBar and the text views are looked up, and a later missing view
      // discards the nested binding.
      IncBottomNavBinding binding_incBottom = IncBottomNavBinding.bind(incBottom);

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvBonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tvDeposit;
      TextView tvDeposit = ViewBindings.findChildViewById(rootView, id);
      if (tvDeposit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvWinning;
      TextView tvWinning = ViewBindings.findChildViewById(rootView, id);
      if (tvWinning == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new ActivityWalletBinding((ConstraintLayout) rootView, btnAddCash, btnSettings,
          btnTransactions, btnWithdraw, cardWallet, binding_incBottom, topBar, tvBonus, tvDeposit,
          tvTitle, tvTotal, tvWinning);
    }
    // Only a break reaches this line; id still names the view that was not found, and
    // getResourceName turns it into text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
