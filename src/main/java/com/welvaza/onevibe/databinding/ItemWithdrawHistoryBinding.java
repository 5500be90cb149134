/*
 * Holds direct references to the views of the withdraw-history row layout so callers can fill them
 * without repeated lookups. Callers either inflate the layout through one of the inflate methods,
 * which both end in bind, or hand an already inflated root view to bind. bind resolves each
 * required child by ID in a fixed order and builds the binding only when all nine are found. The
 * first missing one aborts with an exception naming that ID. The root LinearLayout is exposed
 * twice, through getRoot() and as itemRoot, and both refer to the same view.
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

/**
 * The constructor is private, so instances come only from bind, and every field is non-null once a
 * binding is returned.
 */
public final class ItemWithdrawHistoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, because bind passes the cast root for both arguments.
     */
    @NonNull
    public final LinearLayout itemRoot;

    @NonNull
    public final TextView txtAdminNote;

    @NonNull
    public final TextView txtAmount;

    @NonNull
    public final TextView txtCharge;

    @NonNull
    public final TextView txtDate;

    @NonNull
    public final TextView txtIcon;

    @NonNull
    public final TextView txtNumber;

    @NonNull
    public final TextView txtStatus;

    @NonNull
    public final TextView txtTrxId;

    @NonNull
    public final TextView txtWithdrawId;

    private ItemWithdrawHistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemRoot,
            @NonNull TextView txtAdminNote, @NonNull TextView txtAmount, @NonNull TextView txtCharge,
            @NonNull TextView txtDate, @NonNull TextView txtIcon, @NonNull TextView txtNumber,
            @NonNull TextView txtStatus, @NonNull TextView txtTrxId, @NonNull TextView txtWithdrawId) {
        this.rootView = rootView;
        this.itemRoot = itemRoot;
        this.txtAdminNote = txtAdminNote;
        this.txtAmount = txtAmount;
        this.txtCharge = txtCharge;
        this.txtDate = txtDate;
        this.txtIcon = txtIcon;
        this.txtNumber = txtNumber;
        this.txtStatus = txtStatus;
        this.txtTrxId = txtTrxId;
        this.txtWithdrawId = txtWithdrawId;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWithdrawHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the row gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWithdrawHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so the parent, when given, only supplies layout
        // params and bind receives the inflated row itself rather than the parent; attaching is
        // done separately below.
        View root = inflater.inflate(R.layout.item_withdraw_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWithdrawHistoryBinding bind(@NonNull View rootView) {
        // The root must itself be a LinearLayout; any other view type makes this cast throw
        // ClassCastException before any child lookup.
        LinearLayout itemRoot = (LinearLayout) rootView;
        // id always holds the ID just looked up, so when a lookup returns null it still names that
        // view for the error below; for example, if txtCharge is absent the chain stops at that
        // check with id equal to R.id.txtCharge.
        int id = R.id.txtAdminNote;
        // findChildViewById searches the root's descendants, and the nine lookups run in this
        // fixed order and stop at the first miss.
        TextView txtAdminNote = ViewBindings.findChildViewById(rootView, id);
        if (txtAdminNote != null) {
            id = R.id.txtAmount;
            TextView txtAmount = ViewBindings.findChildViewById(rootView, id);
            if (txtAmount != null) {
                id = R.id.txtCharge;
                TextView txtCharge = ViewBindings.findChildViewById(rootView, id);
                if (txtCharge != null) {
                    id = R.id.txtDate;
                    TextView txtDate = ViewBindings.findChildViewById(rootView, id);
                    if (txtDate != null) {
                        id = R.id.txtIcon;
                        TextView txtIcon = ViewBindings.findChildViewById(rootView, id);
                        if (txtIcon != null) {
                            id = R.id.txtNumber;
                            TextView txtNumber = ViewBindings.findChildViewById(rootView, id);
                            if (txtNumber != null) {
                                id = R.id.txtStatus;
                                TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
                                if (txtStatus != null) {
                                    id = R.id.txtTrxId;
                                    TextView txtTrxId = ViewBindings.findChildViewById(rootView, id);
                                    if (txtTrxId != null) {
                                        id = R.id.txtWithdrawId;
                                        TextView txtWithdrawId = ViewBindings.findChildViewById(rootView, id);
                                        if (txtWithdrawId != null) {
                                            return new ItemWithdrawHistoryBinding(itemRoot, itemRoot, txtAdminNote,
                                                    txtAmount, txtCharge, txtDate, txtIcon, txtNumber,
                                                    txtStatus, txtTrxId, txtWithdrawId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup failed; getResourceName turns the numeric ID into its full
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
