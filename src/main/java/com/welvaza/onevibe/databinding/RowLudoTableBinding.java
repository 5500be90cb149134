/*
 * Resolves the three text views of a ludo table row card and keeps them alongside the card root.
 * It follows an inflate-then-bind path: both inflate methods reach bind, which looks up tvEntry,
 * tvPlayers and tvWin in that order and returns a binding only if all three exist.
 */
package com.welvaza.onevibe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.welvaza.onevibe.R;

/**
 * Binding for {@code R.layout.row_ludo_table}.
 */
public final class RowLudoTableBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView tvEntry;

    @NonNull
    public final TextView tvPlayers;

    @NonNull
    public final TextView tvWin;

    private RowLudoTableBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvEntry,
            @NonNull TextView tvPlayers, @NonNull TextView tvWin) {
        this.rootView = rootView;
        this.tvEntry = tvEntry;
        this.tvPlayers = tvPlayers;
        this.tvWin = tvWin;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowLudoTableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowLudoTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the card itself, and the parent
        // only lends layout params.
        View root = inflater.inflate(R.layout.row_ludo_table, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowLudoTableBinding bind(@NonNull View rootView) {
        // id tracks the current lookup, so a null result leaves the missing view's ID ready for
        // the exception message.
        int id = R.id.tvEntry;
        TextView tvEntry = ViewBindings.findChildViewById(rootView, id);
        if (tvEntry != null) {
            id = R.id.tvPlayers;
            TextView tvPlayers = ViewBindings.findChildViewById(rootView, id);
            if (tvPlayers != null) {
                id = R.id.tvWin;
                TextView tvWin = ViewBindings.findChildViewById(rootView, id);
                if (tvWin != null) {
                    // The root must be a MaterialCardView; the cast runs only after all three
                    // children are found, so a wrong root type surfaces as ClassCastException
                    // here.
                    return new RowLudoTableBinding((MaterialCardView) rootView, tvEntry, tvPlayers, tvWin);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
