/*
 * Binds `Txn` entries to card rows in a `RecyclerView` through `ListAdapter`, which diffs each
 * submitted list against the previous one using `DIFF`. Rows are matched by `id` and redrawn only
 * when `status`, `trx` or `amount` differ, so a change to `method` or the timestamps alone leaves
 * a row as it was. Each bind fills in the amount and dates and picks bKash or Nagad styling from
 * `isBkash`. It also sets a coloured status badge and attaches a copy-to-clipboard action for
 * `trx` and the item-click callback given to the constructor.
 */
package com.welvaza.onevibe;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;
import java.util.Objects;

public class TxnAdapter extends ListAdapter<Txn, TxnAdapter.VH> {

    interface OnItemClick {
        void onClick(Txn t);
    }

    private final OnItemClick onItemClick;

    /**
     * The callback may be null, in which case item clicks do nothing.
     */
    protected TxnAdapter(OnItemClick onItemClick) {
        super(DIFF);
        this.onItemClick = onItemClick;
    }

    private static final DiffUtil.ItemCallback<Txn> DIFF = new DiffUtil.ItemCallback<Txn>() {
        @Override
        public boolean areItemsTheSame(@NonNull Txn oldItem, @NonNull Txn newItem) {
            // Identity is the numeric `id` alone, so two entries with the same `id` are treated as
            // one row whose contents may have changed.
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Txn oldItem, @NonNull Txn newItem) {
            return Objects.equals(oldItem.status, newItem.status)
                    && Objects.equals(oldItem.trx, newItem.trx)
                    && oldItem.amount == newItem.amount;
        }
    };

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // `attachToRoot` is false because `RecyclerView` adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addcash_history, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        Context ctx = h.itemView.getContext();
        Txn t = getItem(pos);

        h.tvAmount.setText("৳ " + String.format(Locale.US, "%.2f", t.amount));
        // Any method other than bkash, including null, is labelled and styled as Nagad.
        h.tvMethod.setText(t.isBkash() ? "bKash • Personal" : "Nagad • Personal");
        h.tvTrx.setText(t.trx);

        h.tvCreated.setText("Created: " + t.createdAt);
        // Both a null reference and the literal text "null" show a dash.
        h.tvApproved.setText("Approved: " + ((t.approvedAt == null || t.approvedAt.equals("null")) ? "—" : t.approvedAt));

        // Method icon and strip
        h.imgMethod.setImageResource(t.isBkash() ? R.drawable.ic_bkash : R.drawable.ic_nagad);
        h.strip.setBackgroundResource(t.isBkash() ? R.color.strip_bkash : R.color.strip_nagad);

        // status badge
        String s = (t.status == null || t.status.isEmpty()) ? "pending" : t.status.toLowerCase();
        // A missing or empty status reads as pending. An unknown status gets the pending badge but
        // keeps its own text, first letter capitalised, e.g. "rejected" gives "Rejected".
        h.badgeStatus.setText(Character.toUpperCase(s.charAt(0)) + s.substring(1));
        // Comparison is against the lower-cased text, so "APPROVED" also gets the approved badge.
        if ("approved".equals(s)) h.badgeStatus.setBackgroundResource(R.drawable.bg_badge_approved);
        else if ("rejected".equals(s)) h.badgeStatus.setBackgroundResource(R.drawable.bg_badge_rejected);
        else h.badgeStatus.setBackgroundResource(R.drawable.bg_badge_pending);

        // copy trx
        h.btnCopy.setOnClickListener(v -> {
            // `ctx` and `t` are captured at bind time. The listener is replaced on every bind, so
            // a recycled row copies the `trx` of the item it currently shows.
            ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("trx", t.trx));
            Toast.makeText(ctx, "Transaction ID copied", Toast.LENGTH_SHORT).show();
        });

        // item click
        h.itemView.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.onClick(t);
        });
    }

    static class VH extends RecyclerView.ViewHolder {
        CardView card;
        View strip;
        ImageView imgMethod, btnCopy;
        TextView tvAmount, tvMethod, badgeStatus, tvTrx, tvCreated, tvApproved;

        VH(@NonNull View v) {
            super(v);
            // The cast requires the root view of `item_addcash_history` to be a `CardView`; the
            // other views are looked up once per inflated row so binds skip `findViewById`.
            card = (CardView) v;
            strip = v.findViewById(R.id.strip);
            imgMethod = v.findViewById(R.id.imgMethod);
            btnCopy = v.findViewById(R.id.btnCopy);
            tvAmount = v.findViewById(R.id.tvAmount);
            tvMethod = v.findViewById(R.id.tvMethod);
            badgeStatus = v.findViewById(R.id.badgeStatus);
            tvTrx = v.findViewById(R.id.tvTrx);
            tvCreated = v.findViewById(R.id.tvCreated);
            tvApproved = v.findViewById(R.id.tvApproved);
        }
    }
}
