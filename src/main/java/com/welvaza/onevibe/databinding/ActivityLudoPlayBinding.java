/*
 * Holds typed references to the views of the activity_ludo_play layout, so callers need no
 * findViewById calls of their own. Both inflate methods build the view tree and hand its root to
 * bind. bind looks up every required child by id and only then calls the private constructor, so a
 * binding exists only when all forty-nine child views were found. The first id that cannot be
 * found stops the lookups and is reported by resource name in a NullPointerException. The root
 * itself must be a RelativeLayout, since bind casts it.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvaza.onevibe.R;
import com.welvaza.onevibe.game.LudoView;

/**
 * Instances cannot change: every field is final and set once in the constructor. The constructor
 * is private, so the static methods below are the only way to obtain one.
 */
public final class ActivityLudoPlayBinding implements ViewBinding {
  /**
   * The inflated layout root returned by getRoot, kept as the RelativeLayout that bind cast it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * blue1 to blue4, like the red, green and yellow groups further down, are found by matching ids
   * in bind. Each is non-null because bind throws before construction if any one is missing.
   */
  @NonNull
  public final ImageView blue1;

  @NonNull
  public final ImageView blue2;

  @NonNull
  public final ImageView blue3;

  @NonNull
  public final ImageView blue4;

  /**
   * Declared as FrameLayout, so the view with this id must be a FrameLayout or a subclass.
   * Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout blueDice;

  @NonNull
  public final LinearLayout bottomPlayers;

  /**
   * boxPlayer1 to boxPlayer4 are bound in numeric order, so if more than one is absent, the
   * lowest-numbered one is the id reported.
   */
  @NonNull
  public final LinearLayout boxPlayer1;

  @NonNull
  public final LinearLayout boxPlayer2;

  @NonNull
  public final LinearLayout boxPlayer3;

  @NonNull
  public final LinearLayout boxPlayer4;

  /**
   * count1 to count4 are TextViews. The binding stores only view references and no values, so
   * callers set and read their text directly.
   */
  @NonNull
  public final TextView count1;

  @NonNull
  public final TextView count2;

  @NonNull
  public final TextView count3;

  @NonNull
  public final TextView count4;

  @NonNull
  public final ImageView dp1;

  @NonNull
  public final ImageView dp2;

  @NonNull
  public final ImageView dp3;

  @NonNull
  public final ImageView dp4;

  @NonNull
  public final RelativeLayout gameArea;

  @NonNull
  public final ImageView green1;

  @NonNull
  public final ImageView green2;

  @NonNull
  public final ImageView green3;

  @NonNull
  public final ImageView green4;

  @NonNull
  public final FrameLayout greenDice;

  /**
   * LudoView is the app's own view class from the game package. It is resolved through the same
   * generic lookup, so the layout must use that class or a subclass at this id.
   */
  @NonNull
  public final LudoView ludoView;

  /**
   * main is found among the descendants of rootView by findChildViewById, which does not match the
   * root itself, so this field names a nested RelativeLayout and not the root.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final LinearLayout matchInfoBar;

  @NonNull
  public final TextView player1;

  @NonNull
  public final TextView player2;

  @NonNull
  public final TextView player3;

  @NonNull
  public final TextView player4;

  /**
   * The four rank fields are typed as plain View, so any view class in the layout satisfies the
   * lookup. Only View methods are available on them without a cast.
   */
  @NonNull
  public final View rankBlue;

  @NonNull
  public final View rankGreen;

  @NonNull
  public final View rankRed;

  @NonNull
  public final View rankYellow;

  @NonNull
  public final ImageView red1;

  @NonNull
  public final ImageView red2;

  @NonNull
  public final ImageView red3;

  @NonNull
  public final ImageView red4;

  @NonNull
  public final FrameLayout redDice;

  @NonNull
  public final LinearLayout topPlayers;

  /**
   * tvEntryAmount, tvMatchId and tvWinAmount are TextViews found like the others. The binding
   * holds only their references.
   */
  @NonNull
  public final TextView tvEntryAmount;

  @NonNull
  public final TextView tvMatchId;

  @NonNull
  public final TextView tvWinAmount;

  @NonNull
  public final ImageView yellow1;

  @NonNull
  public final ImageView yellow2;

  @NonNull
  public final ImageView yellow3;

  @NonNull
  public final ImageView yellow4;

  @NonNull
  public final FrameLayout yellowDice;

  /**
   * Only stores its arguments and does no lookup or checking itself. It relies on bind to pass
   * non-null views of the right types in field order.
   */
  private ActivityLudoPlayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView blue1,
      @NonNull ImageView blue2, @NonNull ImageView blue3, @NonNull ImageView blue4,
      @NonNull FrameLayout blueDice, @NonNull LinearLayout bottomPlayers,
      @NonNull LinearLayout boxPlayer1, @NonNull LinearLayout boxPlayer2,
      @NonNull LinearLayout boxPlayer3, @NonNull LinearLayout boxPlayer4,
      @NonNull TextView count1, @NonNull TextView count2, @NonNull TextView count3,
      @NonNull TextView count4, @NonNull ImageView dp1, @NonNull ImageView dp2,
      @NonNull ImageView dp3, @NonNull ImageView dp4, @NonNull RelativeLayout gameArea,
      @NonNull ImageView green1, @NonNull ImageView green2, @NonNull ImageView green3,
      @NonNull ImageView green4, @NonNull FrameLayout greenDice, @NonNull LudoView ludoView,
      @NonNull RelativeLayout main, @NonNull LinearLayout matchInfoBar, @NonNull TextView player1,
      @NonNull TextView player2, @NonNull TextView player3, @NonNull TextView player4,
      @NonNull View rankBlue, @NonNull View rankGreen, @NonNull View rankRed,
      @NonNull View rankYellow, @NonNull ImageView red1, @NonNull ImageView red2,
      @NonNull ImageView red3, @NonNull ImageView red4, @NonNull FrameLayout redDice,
      @NonNull LinearLayout topPlayers, @NonNull TextView tvEntryAmount,
      @NonNull TextView tvMatchId, @NonNull TextView tvWinAmount, @NonNull ImageView yellow1,
      @NonNull ImageView yellow2, @NonNull ImageView yellow3, @NonNull ImageView yellow4,
      @NonNull FrameLayout yellowDice) {
    this.rootView = rootView;
    this.blue1 = blue1;
    this.blue2 = blue2;
    this.blue3 = blue3;
    this.blue4 = blue4;
    this.blueDice = blueDice;
    this.bottomPlayers = bottomPlayers;
    this.boxPlayer1 = boxPlayer1;
    this.boxPlayer2 = boxPlayer2;
    this.boxPlayer3 = boxPlayer3;
    this.boxPlayer4 = boxPlayer4;
    this.count1 = count1;
    this.count2 = count2;
    this.count3 = count3;
    this.count4 = count4;
    this.dp1 = dp1;
    this.dp2 = dp2;
    this.dp3 = dp3;
    this.dp4 = dp4;
    this.gameArea = gameArea;
    this.green1 = green1;
    this.green2 = green2;
    this.green3 = green3;
    this.green4 = green4;
    this.greenDice = greenDice;
    this.ludoView = ludoView;
    this.main = main;
    this.matchInfoBar = matchInfoBar;
    this.player1 = player1;
    this.player2 = player2;
    this.player3 = player3;
    this.player4 = player4;
    this.rankBlue = rankBlue;
    this.rankGreen = rankGreen;
    this.rankRed = rankRed;
    this.rankYellow = rankYellow;
    this.red1 = red1;
    this.red2 = red2;
    this.red3 = red3;
    this.red4 = red4;
    this.redDice = redDice;
    this.topPlayers = topPlayers;
    this.tvEntryAmount = tvEntryAmount;
    this.tvMatchId = tvMatchId;
    this.tvWinAmount = tvWinAmount;
    this.yellow1 = yellow1;
    this.yellow2 = yellow2;
    this.yellow3 = yellow3;
    this.yellow4 = yellow4;
    this.yellowDice = yellowDice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object bind received as rootView, not a wrapper.
    return rootView;
  }

  @NonNull
  public static ActivityLudoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. With no parent, LayoutInflater builds no
    // layout params for the root from its own layout attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLudoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false because LayoutInflater.inflate returns the parent, not the
    // layout root, when it attaches, and bind needs the layout root. Passing parent still lets the
    // inflater build layout params that suit that parent.
    View root = inflater.inflate(R.layout.activity_ludo_play, parent, false);
    if (attachToParent) {
      // The root is attached by hand after inflation. A true attachToParent therefore requires a
      // non-null parent, since addView is called on it.
      parent.addView(root);
    }
    // If bind throws here, root has already been added to parent whenever attachToParent was true.
    return bind(root);
  }

  /**
   * Works on any already inflated instance of this layout, not only one from inflate, so a caller
   * can bind a view it set up itself.
   */
  @NonNull
  public static ActivityLudoPlayBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; id then names the missing view.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path with a single
    // break. The block never ends normally, because its last statement returns.
    missingId: {
      // Lookups run in alphabetical order of the ids. That order decides which missing view is
      // reported when several are absent.
      id = R.id.blue1;
      // findChildViewById is generic, so the cast to ImageView happens at this assignment. A view
      // with this id of another class throws ClassCastException instead of breaking out.
      ImageView blue1 = ViewBindings.findChildViewById(rootView, id);
      if (blue1 == null) {
        break missingId;
      }

      id = R.id.blue2;
      ImageView blue2 = ViewBindings.findChildViewById(rootView, id);
      if (blue2 == null) {
        break missingId;
      }

      // id is set before each lookup, so on a break it holds exactly the id that failed. For
      // example, if blue1 and blue2 exist but blue3 does not, the third step breaks with id equal
      // to R.id.blue3.
      id = R.id.blue3;
      ImageView blue3 = ViewBindings.findChildViewById(rootView, id);
      if (blue3 == null) {
        break missingId;
      }

      id = R.id.blue4;
      ImageView blue4 = ViewBindings.findChildViewById(rootView, id);
      if (blue4 == null) {
        break missingId;
      }

      id = R.id.blueDice;
      FrameLayout blueDice = ViewBindings.findChildViewById(rootView, id);
      if (blueDice == null) {
        break missingId;
      }

      id = R.id.bottomPlayers;
      LinearLayout bottomPlayers = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlayers == null) {
        break missingId;
      }

      id = R.id.boxPlayer1;
      LinearLayout boxPlayer1 = ViewBindings.findChildViewById(rootView, id);
      if (boxPlayer1 == null) {
        break missingId;
      }

      id = R.id.boxPlayer2;
      LinearLayout boxPlayer2 = ViewBindings.findChildViewById(rootView, id);
      if (boxPlayer2 == null) {
        break missingId;
      }

      id = R.id.boxPlayer3;
      LinearLayout boxPlayer3 = ViewBindings.findChildViewById(rootView, id);
      if (boxPlayer3 == null) {
        break missingId;
      }

      id = R.id.boxPlayer4;
      LinearLayout boxPlayer4 = ViewBindings.findChildViewById(rootView, id);
      if (boxPlayer4 == null) {
        break missingId;
      }

      id = R.id.count1;
      TextView count1 = ViewBindings.findChildViewById(rootView, id);
      if (count1 == null) {
        break missingId;
      }

      id = R.id.count2;
      TextView count2 = ViewBindings.findChildViewById(rootView, id);
      if (count2 == null) {
        break missingId;
      }

      id = R.id.count3;
      TextView count3 = ViewBindings.findChildViewById(rootView, id);
      if (count3 == null) {
        break missingId;
      }

      id = R.id.count4;
      TextView count4 = ViewBindings.findChildViewById(rootView, id);
      if (count4 == null) {
        break missingId;
      }

      id = R.id.dp1;
      ImageView dp1 = ViewBindings.findChildViewById(rootView, id);
      if (dp1 == null) {
        break missingId;
      }

      id = R.id.dp2;
      ImageView dp2 = ViewBindings.findChildViewById(rootView, id);
      if (dp2 == null) {
        break missingId;
      }

      id = R.id.dp3;
      ImageView dp3 = ViewBindings.findChildViewById(rootView, id);
      if (dp3 == null) {
        break missingId;
      }

      id = R.id.dp4;
      ImageView dp4 = ViewBindings.findChildViewById(rootView, id);
      if (dp4 == null) {
        break missingId;
      }

      id = R.id.gameArea;
      RelativeLayout gameArea = ViewBindings.findChildViewById(rootView, id);
      if (gameArea == null) {
        break missingId;
      }

      id = R.id.green1;
      ImageView green1 = ViewBindings.findChildViewById(rootView, id);
      if (green1 == null) {
        break missingId;
      }

      id = R.id.green2;
      ImageView green2 = ViewBindings.findChildViewById(rootView, id);
      if (green2 == null) {
        break missingId;
      }

      id = R.id.green3;
      ImageView green3 = ViewBindings.findChildViewById(rootView, id);
      if (green3 == null) {
        break missingId;
      }

      id = R.id.green4;
      ImageView green4 = ViewBindings.findChildViewById(rootView, id);
      if (green4 == null) {
        break missingId;
      }

      id = R.id.greenDice;
      FrameLayout greenDice = ViewBindings.findChildViewById(rootView, id);
      if (greenDice == null) {
        break missingId;
      }

      id = R.id.ludoView;
      // The lookup does not create a LudoView. It returns the instance the inflater already built
      // from the layout.
      LudoView ludoView = ViewBindings.findChildViewById(rootView, id);
      if (ludoView == null) {
        break missingId;
      }

      id = R.id.main;
      RelativeLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.matchInfoBar;
      LinearLayout matchInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (matchInfoBar == null) {
        break missingId;
      }

      id = R.id.player1;
      TextView player1 = ViewBindings.findChildViewById(rootView, id);
      if (player1 == null) {
        break missingId;
      }

      id = R.id.player2;
      TextView player2 = ViewBindings.findChildViewById(rootView, id);
      if (player2 == null) {
        break missingId;
      }

      id = R.id.player3;
      TextView player3 = ViewBindings.findChildViewById(rootView, id);
      if (player3 == null) {
        break missingId;
      }

      id = R.id.player4;
      TextView player4 = ViewBindings.findChildViewById(rootView, id);
      if (player4 == null) {
        break missingId;
      }

      id = R.id.rankBlue;
      View rankBlue = ViewBindings.findChildViewById(rootView, id);
      if (rankBlue == null) {
        break missingId;
      }

      id = R.id.rankGreen;
      View rankGreen = ViewBindings.findChildViewById(rootView, id);
      if (rankGreen == null) {
        break missingId;
      }

      id = R.id.rankRed;
      View rankRed = ViewBindings.findChildViewById(rootView, id);
      if (rankRed == null) {
        break missingId;
      }

      id = R.id.rankYellow;
      View rankYellow = ViewBindings.findChildViewById(rootView, id);
      if (rankYellow == null) {
        break missingId;
      }

      id = R.id.red1;
      ImageView red1 = ViewBindings.findChildViewById(rootView, id);
      if (red1 == null) {
        break missingId;
      }

      id = R.id.red2;
      ImageView red2 = ViewBindings.findChildViewById(rootView, id);
      if (red2 == null) {
        break missingId;
      }

      id = R.id.red3;
      ImageView red3 = ViewBindings.findChildViewById(rootView, id);
      if (red3 == null) {
        break missingId;
      }

      id = R.id.red4;
      ImageView red4 = ViewBindings.findChildViewById(rootView, id);
      if (red4 == null) {
        break missingId;
      }

      id = R.id.redDice;
      FrameLayout redDice = ViewBindings.findChildViewById(rootView, id);
      if (redDice == null) {
        break missingId;
      }

      id = R.id.topPlayers;
      LinearLayout topPlayers = ViewBindings.findChildViewById(rootView, id);
      if (topPlayers == null) {
        break missingId;
      }

      id = R.id.tvEntryAmount;
      TextView tvEntryAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryAmount == null) {
        break missingId;
      }

      id = R.id.tvMatchId;
      TextView tvMatchId = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchId == null) {
        break missingId;
      }

      id = R.id.tvWinAmount;
      TextView tvWinAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvWinAmount == null) {
        break missingId;
      }

      id = R.id.yellow1;
      ImageView yellow1 = ViewBindings.findChildViewById(rootView, id);
      if (yellow1 == null) {
        break missingId;
      }

      id = R.id.yellow2;
      ImageView yellow2 = ViewBindings.findChildViewById(rootView, id);
      if (yellow2 == null) {
        break missingId;
      }

      id = R.id.yellow3;
      ImageView yellow3 = ViewBindings.findChildViewById(rootView, id);
      if (yellow3 == null) {
        break missingId;
      }

      id = R.id.yellow4;
      ImageView yellow4 = ViewBindings.findChildViewById(rootView, id);
      if (yellow4 == null) {
        break missingId;
      }

      id = R.id.yellowDice;
      FrameLayout yellowDice = ViewBindings.findChildViewById(rootView, id);
      if (yellowDice == null) {
        break missingId;
      }

      // Reached only after all forty-nine lookups succeeded. The cast throws ClassCastException if
      // bind is given a root that is not a RelativeLayout.
      return new ActivityLudoPlayBinding((RelativeLayout) rootView, blue1, blue2, blue3, blue4,
          blueDice, bottomPlayers, boxPlayer1, boxPlayer2, boxPlayer3, boxPlayer4, count1, count2,
          count3, count4, dp1, dp2, dp3, dp4, gameArea, green1, green2, green3, green4, greenDice,
          ludoView, main, matchInfoBar, player1, player2, player3, player4, rankBlue, rankGreen,
          rankRed, rankYellow, red1, red2, red3, red4, redDice, topPlayers, tvEntryAmount, tvMatchId,
          tvWinAmount, yellow1, yellow2, yellow3, yellow4, yellowDice);
    }
    // getResourceName turns the numeric id into package:type/entry form. In the blue3 example the
    // message therefore ends with the id/blue3 entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing, rather than returning null, means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
