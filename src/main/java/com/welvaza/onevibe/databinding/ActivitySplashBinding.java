/*
 * Holds typed references to the splash screen's views: the bottom loading row, a centre box, the
 * logo image, a circular progress indicator and three text views. inflate builds the tree from the
 * layout resource and passes it to bind, and bind can also be called on an existing tree. bind
 * resolves all seven children before constructing, so no field of a returned instance is null.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.welvaza.onevibe.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLoading;

  @NonNull
  public final LinearLayout centerBox;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvTagline;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private and reached only from bind, after each view has been found.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLoading, @NonNull LinearLayout centerBox,
      @NonNull ImageView imgLogo, @NonNull CircularProgressIndicator progress,
      @NonNull TextView tvLoading, @NonNull TextView tvTagline, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomLoading = bottomLoading;
    this.centerBox = centerBox;
    this.imgLogo = imgLogo;
    this.progress = progress;
    this.tvLoading = tvLoading;
    this.tvTagline = tvTagline;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent with no attach, so the caller places getRoot where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps the returned view the layout root that bind
    // expects; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first view that is missing, so if both imgLogo and tvTitle are absent
    // the message names imgLogo.
    missingId: {
      id = R.id.bottomLoading;
      LinearLayout bottomLoading = ViewBindings.findChildViewById(rootView, id);
      if (bottomLoading == null) {
        break missingId;
      }

      id = R.id.centerBox;
      LinearLayout centerBox = ViewBindings.findChildViewById(rootView, id);
      if (centerBox == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvTagline;
      TextView tvTagline = ViewBindings.findChildViewById(rootView, id);
      if (tvTagline == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a ConstraintLayout
      // throws ClassCastException at this point.
      return new ActivitySplashBinding((ConstraintLayout) rootView, bottomLoading, centerBox,
          imgLogo, progress, tvLoading, tvTagline, tvTitle);
    }
    // id still holds the view whose lookup failed, and getResourceName turns it into a readable
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
