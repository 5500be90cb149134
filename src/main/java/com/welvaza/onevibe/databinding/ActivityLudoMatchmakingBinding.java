/*
 * Binds the matchmaking screen layout, a RelativeLayout with a back button, two boxes, a progress
 * bar and eight text views, to final fields. Callers can then set names, room id, entry, prize,
 * status and timer text without their own lookups. Inflation goes through the three-argument
 * inflate, which hands the new root to bind; bind can also be called on a root inflated elsewhere.
 * Lookups run in the order the fields are declared and stop at the first missing one, which is
 * reported by resource name in a NullPointerException. Every field is therefore non-null in any
 * instance that exists.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvaza.onevibe.R;

public final class ActivityLudoMatchmakingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout infoBox;

  @NonNull
  public final LinearLayout playersBox;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvEntry;

  @NonNull
  public final TextView tvMatchTitle;

  @NonNull
  public final TextView tvOpponentName;

  @NonNull
  public final TextView tvPrize;

  @NonNull
  public final TextView tvRoomId;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvYouName;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked each
   * view for null.
   */
  private ActivityLudoMatchmakingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnBack, @NonNull LinearLayout infoBox,
      @NonNull LinearLayout playersBox, @NonNull ProgressBar progress,
      @NonNull TextView tvEntry, @NonNull TextView tvMatchTitle,
      @NonNull TextView tvOpponentName, @NonNull TextView tvPrize, @NonNull TextView tvRoomId,
      @NonNull TextView tvStatus, @NonNull TextView tvTimer, @NonNull TextView tvYouName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.infoBox = infoBox;
    this.playersBox = playersBox;
    this.progress = progress;
    this.tvEntry = tvEntry;
    this.tvMatchTitle = tvMatchTitle;
    this.tvOpponentName = tvOpponentName;
    this.tvPrize = tvPrize;
    this.tvRoomId = tvRoomId;
    this.tvStatus = tvStatus;
    this.tvTimer = tvTimer;
    this.tvYouName = tvYouName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLudoMatchmakingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLudoMatchmakingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ludo_matchmaking, parent, false);
    if (attachToParent) {
      // Adding the root after inflating, instead of letting the inflater attach it, keeps root
      // pointing at the layout itself; with attachToParent true, a parent must be given.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLudoMatchmakingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id kept for the error message.
    int id;
    // Twelve views are checked here. If, say, tvPrize is absent, the seven before it are found and
    // discarded, id is left at R.id.tvPrize, and the four after it are never searched.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.infoBox;
      LinearLayout infoBox = ViewBindings.findChildViewById(rootView, id);
      if (infoBox == null) {
        break missingId;
      }

      id = R.id.playersBox;
      LinearLayout playersBox = ViewBindings.findChildViewById(rootView, id);
      if (playersBox == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvEntry;
      TextView tvEntry = ViewBindings.findChildViewById(rootView, id);
      if (tvEntry == null) {
        break missingId;
      }

      id = R.id.tvMatchTitle;
      TextView tvMatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchTitle == null) {
        break missingId;
      }

      id = R.id.tvOpponentName;
      TextView tvOpponentName = ViewBindings.findChildViewById(rootView, id);
      if (tvOpponentName == null) {
        break missingId;
      }

      id = R.id.tvPrize;
      TextView tvPrize = ViewBindings.findChildViewById(rootView, id);
      if (tvPrize == null) {
        break missingId;
      }

      id = R.id.tvRoomId;
      TextView tvRoomId = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomId == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tvYouName;
      TextView tvYouName = ViewBindings.findChildViewById(rootView, id);
      if (tvYouName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ActivityLudoMatchmakingBinding((RelativeLayout) rootView, btnBack, infoBox,
          playersBox, progress, tvEntry, tvMatchTitle, tvOpponentName, tvPrize, tvRoomId, tvStatus,
          tvTimer, tvYouName);
    }
    // getResourceName turns the numeric id back into its name, so the message shows the layout id,
    // such as one ending in id/tvPrize, rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
