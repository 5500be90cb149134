/*
 * Exposes the views of item_registered_device as fields: the LinearLayout root, also stored as
 * itemRoot, a TextView under the btnDeleteDevice id, and five more TextViews. inflate builds the
 * layout and bind fills the fields. bind checks btnDeleteDevice first, then takes itemRoot from
 * the root, then looks up the remaining ids in order. Any absent view makes bind throw with that
 * view's resource name instead of returning.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvaza.onevibe.R;

public final class ItemRegisteredDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, not Button, so the lookup below requires a TextView or a subclass under
   * this id.
   */
  @NonNull
  public final TextView btnDeleteDevice;

  @NonNull
  public final LinearLayout itemRoot;

  @NonNull
  public final TextView txtBadge;

  @NonNull
  public final TextView txtDeviceIcon;

  @NonNull
  public final TextView txtDeviceInfo;

  @NonNull
  public final TextView txtDeviceName;

  @NonNull
  public final TextView txtLastSeen;

  private ItemRegisteredDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDeleteDevice, @NonNull LinearLayout itemRoot,
      @NonNull TextView txtBadge, @NonNull TextView txtDeviceIcon,
      @NonNull TextView txtDeviceInfo, @NonNull TextView txtDeviceName,
      @NonNull TextView txtLastSeen) {
    this.rootView = rootView;
    this.btnDeleteDevice = btnDeleteDevice;
    this.itemRoot = itemRoot;
    this.txtBadge = txtBadge;
    this.txtDeviceIcon = txtDeviceIcon;
    this.txtDeviceInfo = txtDeviceInfo;
    this.txtDeviceName = txtDeviceName;
    this.txtLastSeen = txtLastSeen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRegisteredDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is built without container layout params and not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRegisteredDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the row itself as the result, and a non-null parent only contributes layout
    // params.
    View root = inflater.inflate(R.layout.item_registered_device, parent, false);
    // true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRegisteredDeviceBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw after this block, carrying the failed id. Since
    // btnDeleteDevice is checked before the itemRoot cast, a missing delete view is reported even
    // when the root type is also wrong.
    missingId: {
      id = R.id.btnDeleteDevice;
      // findChildViewById returns null when the root is not a ViewGroup, so that case ends here as
      // a missing btnDeleteDevice.
      TextView btnDeleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteDevice == null) {
        break missingId;
      }

      // The root view itself is the item root.
      LinearLayout itemRoot = (LinearLayout) rootView;

      id = R.id.txtBadge;
      TextView txtBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtBadge == null) {
        break missingId;
      }

      id = R.id.txtDeviceIcon;
      TextView txtDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceIcon == null) {
        break missingId;
      }

      id = R.id.txtDeviceInfo;
      TextView txtDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceInfo == null) {
        break missingId;
      }

      id = R.id.txtDeviceName;
      TextView txtDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceName == null) {
        break missingId;
      }

      id = R.id.txtLastSeen;
      TextView txtLastSeen = ViewBindings.findChildViewById(rootView, id);
      if (txtLastSeen == null) {
        break missingId;
      }

      // rootView is passed as both the private root and itemRoot, so the two fields share one
      // LinearLayout.
      return new ItemRegisteredDeviceBinding((LinearLayout) rootView, btnDeleteDevice, itemRoot,
          txtBadge, txtDeviceIcon, txtDeviceInfo, txtDeviceName, txtLastSeen);
    }
    // For example, a missing txtLastSeen gives "Missing required view with ID:
    // com.welvaza.onevibe:id/txtLastSeen".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
