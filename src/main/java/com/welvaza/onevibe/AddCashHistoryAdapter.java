/*
 * Binds deposit records to card rows for the history list. It reads straight from the list it was
 * given, so the owner changes that list and then notifies the adapter. Each row shows the
 * formatted amount, method and channel, transaction ID with a copy button, dates, a status badge,
 * and a method stripe and icon. The copy button hands the shown ID to the OnCopyListener.
 */
package com.welvaza.onevibe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class AddCashHistoryAdapter extends RecyclerView.Adapter<AddCashHistoryAdapter.VH> {

    /**
     * Callback that receives a row's transaction ID text; the history activity supplies its
     * clipboard method.
     */
    public interface OnCopyListener { void onCopy(String text); }

    private final List<HistoryItem> data;
    private final OnCopyListener copier;
    private final DecimalFormat moneyFmt = new DecimalFormat("#,##0.00");

    public AddCashHistoryAdapter(List<HistoryItem> data, OnCopyListener copier) {
        this.data = data;
        this.copier = copier;
    }

    @NonNull
    @Override public VH onCreateViewHolder(@NonNull ViewGroup parent, int vt) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_addcash_history, parent, false);
        return new VH(v);
    }

    @Override public void onBindViewHolder(@NonNull VH h, int pos) {
        Context ctx = h.itemView.getContext();
        HistoryItem it = data.get(pos);

        // Header
        h.tvAmount.setText("৳ " + moneyFmt.format(it.amount));
        // Only the exact lowercase "bkash" counts as bKash; any other method, including null, is
        // shown as Nagad and gets the Nagad stripe and icon below.
        String m = "bkash".equals(it.method) ? "bKash" : "Nagad";
        String channel = it.channel == null ? "Personal" : capitalize(it.channel);
        h.tvMethod.setText(m + " • " + channel);

        // Trx Id + copy
        h.tvTrx.setText(it.trxId == null || it.trxId.isEmpty() ? "—" : it.trxId);
        // The listener is reset on every bind because rows are recycled, and it reads the text at
        // click time, so an item without an ID copies "—".
        h.btnCopy.setOnClickListener(v -> {
            if (copier != null) copier.onCopy(h.tvTrx.getText().toString());
        });

        // Dates
        h.tvCreated.setText("Created: " + (it.created == null ? "—" : it.created));
        h.tvApproved.setText("Approved: " + (it.approved == null || it.approved.isEmpty() ? "—" : it.approved));

        // Status badge + stripe
        int bg;
        if ("approved".equals(it.status)) {
            bg = R.drawable.bg_badge_approved;
            h.badgeStatus.setText("Approved");
        } else if ("rejected".equals(it.status)) {
            bg = R.drawable.bg_badge_rejected;
            h.badgeStatus.setText("Rejected");
        } else { // pending / unknown
            // Any status other than approved or rejected, including null, is shown as Pending.
            bg = R.drawable.bg_badge_pending;
            h.badgeStatus.setText("Pending");
        }
        h.badgeStatus.setBackground(ContextCompat.getDrawable(ctx, bg));

        boolean isBkash = "bkash".equals(it.method);
        h.strip.setBackgroundColor(ContextCompat.getColor(ctx,
                isBkash ? R.color.strip_bkash : R.color.strip_nagad));

        // Method icon
        h.imgMethod.setImageResource(isBkash ? R.drawable.ic_bkash : R.drawable.ic_nagad);
    }

    @Override public int getItemCount() { return data.size(); }

    static class VH extends RecyclerView.ViewHolder {
        CardView root;
        View strip;
        ImageView imgMethod, btnCopy;
        TextView tvAmount, tvMethod, badgeStatus, tvTrx, tvCreated, tvApproved;

        VH(@NonNull View itemView) {
            super(itemView);
            // The item layout's root view must be a CardView, or this cast throws.
            root        = (CardView) itemView;
            strip       = itemView.findViewById(R.id.strip);
            imgMethod   = itemView.findViewById(R.id.imgMethod);
            btnCopy     = itemView.findViewById(R.id.btnCopy);
            tvAmount    = itemView.findViewById(R.id.tvAmount);
            tvMethod    = itemView.findViewById(R.id.tvMethod);
            badgeStatus = itemView.findViewById(R.id.badgeStatus);
            tvTrx       = itemView.findViewById(R.id.tvTrx);
            tvCreated   = itemView.findViewById(R.id.tvCreated);
            tvApproved  = itemView.findViewById(R.id.tvApproved);
        }
    }

    /**
     * Uppercases only the first character, so "personal" becomes "Personal"; null and empty input
     * are returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
    }
}
