/*
 * Shows a list of LudoTable values as rows in a RecyclerView. setItems replaces the whole list and
 * redraws every row. Each bound row shows the entry and win amounts through trim1 and the player
 * count, and passes its table to the OnTableClick callback when tapped. The adapter keeps its own
 * list, so later changes to the caller's list appear only after another setItems call.
 */
package com.welvaza.onevibe;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LudoTableAdapter extends RecyclerView.Adapter<LudoTableAdapter.VH> {

    public interface OnTableClick {
        void onClick(LudoTable t);
    }

    private final List<LudoTable> items = new ArrayList<>();
    private final OnTableClick onClick;

    public LudoTableAdapter(OnTableClick onClick) {
        this.onClick = onClick;
    }

    public void setItems(List<LudoTable> list) {
        items.clear();
        // A null list just empties the adapter.
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ludo_table, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        LudoTable t = items.get(position);

        holder.tvEntry.setText("৳ " + trim1(t.entry));
        holder.tvWin.setText("৳ " + trim1(t.win));
        holder.tvPlayers.setText(t.players + " Players");

        // The listener is set again on every bind, so a recycled row reports the table it now
        // shows. A null callback makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onClick != null) onClick.onClick(t);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView tvEntry, tvWin, tvPlayers;

        VH(@NonNull View item) {
            super(item);
            tvEntry = item.findViewById(R.id.tvEntry);
            tvWin = item.findViewById(R.id.tvWin);
            tvPlayers = item.findViewById(R.id.tvPlayers);
        }
    }

    /**
     * Formats the value to one decimal place and drops a trailing ".0". For example, 20.0 gives
     * "20" and 12.5 gives "12.5".
     */
    private static String trim1(double v) {
        String s = String.format(Locale.US, "%.1f", v);
        if (s.endsWith(".0")) return s.substring(0, s.length() - 2);
        return s;
    }
}
