/*
 * Binds the activity_main layout: inflate builds the view tree, and bind collects fourteen
 * required children by id. bind fails with a NullPointerException that names the first id not
 * found. The child with id incBottom is wrapped in its own IncBottomNavBinding, so its inner views
 * are reached through that nested binding, not through fields here. The root must be a
 * ConstraintLayout.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvaza.onevibe.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnBalance and btnProfile are declared as LinearLayout and btnRefresh as TextView, so the
   * binding offers only the methods of those classes on them.
   */
  @NonNull
  public final LinearLayout btnBalance;

  @NonNull
  public final Button btnJoinTelegram;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final LinearLayout btnProfile;

  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final FrameLayout cardLudo;

  @NonNull
  public final ImageView imgFeature;

  @NonNull
  public final ImageView imgProfile;

  /**
   * Not a view but the binding of the included layout, built in bind from the view found at
   * R.id.incBottom. Use its own fields for the inner views.
   */
  @NonNull
  public final IncBottomNavBinding incBottom;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvProfile;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnBalance,
      @NonNull Button btnJoinTelegram, @NonNull Button btnPlay, @NonNull LinearLayout btnProfile,
      @NonNull TextView btnRefresh, @NonNull FrameLayout cardLudo, @NonNull ImageView imgFeature,
      @NonNull ImageView imgProfile, @NonNull IncBottomNavBinding incBottom,
      @NonNull ScrollView scroll, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvBalance, @NonNull TextView tvName, @NonNull TextView tvProfile) {
    this.rootView = rootView;
    this.btnBalance = btnBalance;
    this.btnJoinTelegram = btnJoinTelegram;
    this.btnPlay = btnPlay;
    this.btnProfile = btnProfile;
    this.btnRefresh = btnRefresh;
    this.cardLudo = cardLudo;
    this.imgFeature = imgFeature;
    this.imgProfile = imgProfile;
    this.incBottom = incBottom;
    this.scroll = scroll;
    this.swipeRefresh = swipeRefresh;
    this.tvBalance = tvBalance;
    this.tvName = tvName;
    this.tvProfile = tvProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other binding, attachToRoot is false so the inflater returns the layout root.
    // Attachment happens through addView below when requested, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; id then names the missing view.
    int id;
    // Lookups follow alphabetical id order, and the first one that fails is the only id reported.
    missingId: {
      id = R.id.btnBalance;
      LinearLayout btnBalance = ViewBindings.findChildViewById(rootView, id);
      if (btnBalance == null) {
        break missingId;
      }

      id = R.id.btnJoinTelegram;
      Button btnJoinTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinTelegram == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnProfile;
      LinearLayout btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.cardLudo;
      FrameLayout cardLudo = ViewBindings.findChildViewById(rootView, id);
      if (cardLudo == null) {
        break missingId;
      }

      id = R.id.imgFeature;
      ImageView imgFeature = ViewBindings.findChildViewById(rootView, id);
      if (imgFeature == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      ImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.incBottom;
      // Found as a plain View because the root of the included layout may be of any type. The
      // nested bind below takes it as its own root.
      View incBottom = ViewBindings.findChildViewById(rootView, id);
      if (incBottom == null) {
        break missingId;
      }
      // Runs in the middle of the lookups. Anything IncBottomNavBinding.bind throws propagates
      // directly and is not routed through the missing-id message below.
      IncBottomNavBinding binding_incBottom = IncBottomNavBinding.bind(incBottom);

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvProfile;
      TextView tvProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvProfile == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnBalance, btnJoinTelegram,
          btnPlay, btnProfile, btnRefresh, cardLudo, imgFeature, imgProfile, binding_incBottom,
          scroll, swipeRefresh, tvBalance, tvName, tvProfile);
    }
    // For example, if scroll is absent, id still holds R.id.scroll from the step that broke out,
    // and the message names the id/scroll entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
