/*
 * Holds typed references to the transaction-list screen's views: back and refresh text views, a
 * progress bar, a scroll view, the container for transaction rows and an empty-state text. inflate
 * builds the tree from the layout resource and passes it to bind, and bind can also be called on
 * an existing tree. bind resolves every reference before constructing, so each field of a returned
 * instance points at a view of that tree.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvaza.onevibe.R;

public final class ActivityTransactionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout rootTransactions;

  @NonNull
  public final ScrollView scrollTransactions;

  @NonNull
  public final LinearLayout transactionContainer;

  @NonNull
  public final TextView txtEmpty;

  /**
   * Private, so only bind creates instances, after it has checked each reference for null.
   */
  private ActivityTransactionsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnRefresh, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout rootTransactions, @NonNull ScrollView scrollTransactions,
      @NonNull LinearLayout transactionContainer, @NonNull TextView txtEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRefresh = btnRefresh;
    this.progressBar = progressBar;
    this.rootTransactions = rootTransactions;
    this.scrollTransactions = scrollTransactions;
    this.transactionContainer = transactionContainer;
    this.txtEmpty = txtEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and adding the view afterwards keeps the returned view the
    // layout root, as bind needs; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransactionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run in a fixed order and the first null ends the block, so only one missing view is
    // reported; if both btnRefresh and txtEmpty are absent, the message names btnRefresh.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root serves as this view, so rootTransactions and rootView are the same object and no
      // id is recorded; a non-LinearLayout root throws ClassCastException instead of the
      // missing-view exception.
      LinearLayout rootTransactions = (LinearLayout) rootView;

      id = R.id.scrollTransactions;
      ScrollView scrollTransactions = ViewBindings.findChildViewById(rootView, id);
      if (scrollTransactions == null) {
        break missingId;
      }

      id = R.id.transactionContainer;
      LinearLayout transactionContainer = ViewBindings.findChildViewById(rootView, id);
      if (transactionContainer == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      return new ActivityTransactionsBinding((LinearLayout) rootView, btnBack, btnRefresh,
          progressBar, rootTransactions, scrollTransactions, transactionContainer, txtEmpty);
    }
    // Only reached through a break, with id still naming the missing view; getResourceName makes
    // it readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
