/*
 * Holds the views of the board game screen under a ConstraintLayout root: a LudoBoardView, a
 * bottom bar, a back button, a dice container with its text and a selected pawn image. The two
 * inflate methods load the layout and pass its root to bind. bind looks each child up by id in a
 * fixed order and returns a new instance only when all six exist. The first id not found stops the
 * search and becomes part of the exception message, so views after it are never looked up.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvaza.onevibe.R;
import com.welvaza.onevibe.ui.LudoBoardView;

public final class ActivityLudoKingLikeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The custom board view is found by id just like the platform widgets, so the layout must
   * declare it with the board id.
   */
  @NonNull
  public final LudoBoardView board;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final FrameLayout diceContainer;

  @NonNull
  public final ImageView ivSelectedPawn;

  @NonNull
  public final TextView tvDice;

  private ActivityLudoKingLikeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LudoBoardView board, @NonNull LinearLayout bottomBar,
      @NonNull ImageButton btnBack, @NonNull FrameLayout diceContainer,
      @NonNull ImageView ivSelectedPawn, @NonNull TextView tvDice) {
    this.rootView = rootView;
    this.board = board;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.diceContainer = diceContainer;
    this.ivSelectedPawn = ivSelectedPawn;
    this.tvDice = tvDice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLudoKingLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLudoKingLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the layout root rather than the parent, which
    // bind needs; the parent, if any, still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_ludo_king_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLudoKingLikeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.board;
      LudoBoardView board = ViewBindings.findChildViewById(rootView, id);
      if (board == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.diceContainer;
      FrameLayout diceContainer = ViewBindings.findChildViewById(rootView, id);
      if (diceContainer == null) {
        break missingId;
      }

      id = R.id.ivSelectedPawn;
      ImageView ivSelectedPawn = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedPawn == null) {
        break missingId;
      }

      id = R.id.tvDice;
      TextView tvDice = ViewBindings.findChildViewById(rootView, id);
      if (tvDice == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found, so a layout whose
      // root is another type fails here with a ClassCastException rather than the missing-view
      // error.
      return new ActivityLudoKingLikeBinding((ConstraintLayout) rootView, board, bottomBar, btnBack,
          diceContainer, ivSelectedPawn, tvDice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
