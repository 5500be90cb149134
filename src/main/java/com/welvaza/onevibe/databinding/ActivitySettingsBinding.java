/*
 * Holds typed references to the settings screen's views: a back control, nine tappable rows, the
 * fair-play text, the title and the version text, all under a scrolling root. inflate builds the
 * tree from the layout resource and passes it to bind, and bind can also be called directly on an
 * existing tree. bind looks up every view before constructing, so an instance exists only when all
 * of them were found. The root scroll view is exposed twice, as getRoot and as settingsScroll.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvaza.onevibe.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final LinearLayout rowFacebookGroup;

  @NonNull
  public final LinearLayout rowFairPlay;

  @NonNull
  public final LinearLayout rowLogout;

  @NonNull
  public final LinearLayout rowMessenger;

  @NonNull
  public final LinearLayout rowReferralHistory;

  @NonNull
  public final LinearLayout rowReferralLeaderboard;

  @NonNull
  public final LinearLayout rowRegisterDevice;

  @NonNull
  public final LinearLayout rowTelegramGroup;

  @NonNull
  public final LinearLayout rowTransactionHistory;

  /**
   * The same object getRoot returns, taken by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ScrollView settingsScroll;

  @NonNull
  public final TextView txtFairPlay;

  @NonNull
  public final TextView txtSettingsTitle;

  @NonNull
  public final TextView txtVersion;

  /**
   * Private, so bind is the only caller, and it passes only references it has already checked for
   * null; the constructor itself stores them without checks.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull TextView btnBack,
      @NonNull LinearLayout rowFacebookGroup, @NonNull LinearLayout rowFairPlay,
      @NonNull LinearLayout rowLogout, @NonNull LinearLayout rowMessenger,
      @NonNull LinearLayout rowReferralHistory, @NonNull LinearLayout rowReferralLeaderboard,
      @NonNull LinearLayout rowRegisterDevice, @NonNull LinearLayout rowTelegramGroup,
      @NonNull LinearLayout rowTransactionHistory, @NonNull ScrollView settingsScroll,
      @NonNull TextView txtFairPlay, @NonNull TextView txtSettingsTitle,
      @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.rowFacebookGroup = rowFacebookGroup;
    this.rowFairPlay = rowFairPlay;
    this.rowLogout = rowLogout;
    this.rowMessenger = rowMessenger;
    this.rowReferralHistory = rowReferralHistory;
    this.rowReferralLeaderboard = rowReferralLeaderboard;
    this.rowRegisterDevice = rowRegisterDevice;
    this.rowTelegramGroup = rowTelegramGroup;
    this.rowTransactionHistory = rowTransactionHistory;
    this.settingsScroll = settingsScroll;
    this.txtFairPlay = txtFairPlay;
    this.txtSettingsTitle = txtSettingsTitle;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a tree with no parent: it forwards a null parent and no attach, so the caller must
    // place getRoot into a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so the returned view is the
    // layout root, not the parent; passing true for attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out with id still naming the view that was sought, and lookups
    // stop at the first failure; if rowLogout and txtVersion are both absent, only rowLogout is
    // reported.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.rowFacebookGroup;
      LinearLayout rowFacebookGroup = ViewBindings.findChildViewById(rootView, id);
      if (rowFacebookGroup == null) {
        break missingId;
      }

      id = R.id.rowFairPlay;
      LinearLayout rowFairPlay = ViewBindings.findChildViewById(rootView, id);
      if (rowFairPlay == null) {
        break missingId;
      }

      id = R.id.rowLogout;
      LinearLayout rowLogout = ViewBindings.findChildViewById(rootView, id);
      if (rowLogout == null) {
        break missingId;
      }

      id = R.id.rowMessenger;
      LinearLayout rowMessenger = ViewBindings.findChildViewById(rootView, id);
      if (rowMessenger == null) {
        break missingId;
      }

      id = R.id.rowReferralHistory;
      LinearLayout rowReferralHistory = ViewBindings.findChildViewById(rootView, id);
      if (rowReferralHistory == null) {
        break missingId;
      }

      id = R.id.rowReferralLeaderboard;
      LinearLayout rowReferralLeaderboard = ViewBindings.findChildViewById(rootView, id);
      if (rowReferralLeaderboard == null) {
        break missingId;
      }

      id = R.id.rowRegisterDevice;
      LinearLayout rowRegisterDevice = ViewBindings.findChildViewById(rootView, id);
      if (rowRegisterDevice == null) {
        break missingId;
      }

      id = R.id.rowTelegramGroup;
      LinearLayout rowTelegramGroup = ViewBindings.findChildViewById(rootView, id);
      if (rowTelegramGroup == null) {
        break missingId;
      }

      id = R.id.rowTransactionHistory;
      LinearLayout rowTransactionHistory = ViewBindings.findChildViewById(rootView, id);
      if (rowTransactionHistory == null) {
        break missingId;
      }

      // No id is assigned here, so a non-ScrollView root shows up as ClassCastException, not as a
      // missing-view message.
      ScrollView settingsScroll = (ScrollView) rootView;

      id = R.id.txtFairPlay;
      TextView txtFairPlay = ViewBindings.findChildViewById(rootView, id);
      if (txtFairPlay == null) {
        break missingId;
      }

      id = R.id.txtSettingsTitle;
      TextView txtSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSettingsTitle == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // The root is cast again for the private root field, so rootView and settingsScroll end up
      // holding the same object.
      return new ActivitySettingsBinding((ScrollView) rootView, btnBack, rowFacebookGroup,
          rowFairPlay, rowLogout, rowMessenger, rowReferralHistory, rowReferralLeaderboard,
          rowRegisterDevice, rowTelegramGroup, rowTransactionHistory, settingsScroll, txtFairPlay,
          txtSettingsTitle, txtVersion);
    }
    // Only a break reaches this line; getResourceName converts the remembered id into its resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
