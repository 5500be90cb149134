/*
 * Gives typed access to the inc_bottom_nav layout, whose LinearLayout root is itself the bar and
 * holds four tab views. inflate builds the layout and calls bind. bind reuses the root as
 * bottomBar and looks up the four tabs by id in order. The first tab that is missing makes bind
 * throw instead of returning.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvaza.onevibe.R;

public final class IncBottomNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final LinearLayout tabCash;

  @NonNull
  public final LinearLayout tabHome;

  @NonNull
  public final LinearLayout tabRef;

  @NonNull
  public final LinearLayout tabWallet;

  private IncBottomNavBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull LinearLayout tabCash, @NonNull LinearLayout tabHome, @NonNull LinearLayout tabRef,
      @NonNull LinearLayout tabWallet) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.tabCash = tabCash;
    this.tabHome = tabHome;
    this.tabRef = tabRef;
    this.tabWallet = tabWallet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attaching; the caller adds getRoot() where
    // it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here, so inflate returns the bar itself and not the
    // parent.
    View root = inflater.inflate(R.layout.inc_bottom_nav, parent, false);
    // Passing true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncBottomNavBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw after this block with id naming that tab. For example, if
    // tabHome is absent, tabCash has already passed and the message names tabHome.
    missingId: {
      // The root view itself is the bottom bar.
      LinearLayout bottomBar = (LinearLayout) rootView;

      id = R.id.tabCash;
      LinearLayout tabCash = ViewBindings.findChildViewById(rootView, id);
      if (tabCash == null) {
        break missingId;
      }

      id = R.id.tabHome;
      LinearLayout tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.tabRef;
      LinearLayout tabRef = ViewBindings.findChildViewById(rootView, id);
      if (tabRef == null) {
        break missingId;
      }

      id = R.id.tabWallet;
      LinearLayout tabWallet = ViewBindings.findChildViewById(rootView, id);
      if (tabWallet == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as bottomBar, so both fields point to
      // the same LinearLayout.
      return new IncBottomNavBinding((LinearLayout) rootView, bottomBar, tabCash, tabHome, tabRef,
          tabWallet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
