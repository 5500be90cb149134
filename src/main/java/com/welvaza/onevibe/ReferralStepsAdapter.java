/*
 * Feeds ReferralStep items into a RecyclerView, binding each to an item_ref_step row with its
 * number, title and description. The title or description view is hidden when its text is blank.
 * The adapter keeps its own list, filled by copying from the constructor or from setItems, and
 * reports each step's index as its stable id.
 */
package com.welvaza.onevibe;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReferralStepsAdapter extends RecyclerView.Adapter<ReferralStepsAdapter.VH> {

    private static final String TAG = "ReferralStepsAdapter";
    /**
     * Adapter-owned list. Callers' lists are copied in, so later changes to them do not reach the
     * adapter unless setItems is called again.
     */
    private final List<ReferralStep> data = new ArrayList<>();

    public ReferralStepsAdapter(List<ReferralStep> initial) {
        if (initial != null) {
            data.addAll(initial);
            Log.d(TAG, "Initial list size=" + data.size());
        }
        // Stable ids come from getItemId, which uses each step's index, so indexes should differ
        // between steps.
        setHasStableIds(true);
    }

    public void setItems(List<ReferralStep> list) {
        Log.d(TAG, "setItems() called with size=" + (list != null ? list.size() : 0));
        data.clear();
        if (list != null) data.addAll(list);
        // Full refresh, because the new list may differ from the old one in any way.
        notifyDataSetChanged();
        for (int i = 0; i < data.size(); i++) {
            Log.d(TAG, "→ Step[" + i + "]: " + data.get(i).toString());
        }
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions fall back to the position itself.
        return (position >= 0 && position < data.size()) ? data.get(position).index : position;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int vt) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ref_step, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        ReferralStep st = data.get(pos);
        Log.v(TAG, "Binding item at pos=" + pos + " → " + st);

        h.tvIndex.setText(String.valueOf(st.index));

        // Both branches set visibility because recycled holders keep the state of their previous
        // item. The fields are public and may hold null, hence the null check.
        if (st.title != null && !st.title.trim().isEmpty()) {
            h.tvTitle.setText(st.title.trim());
            h.tvTitle.setVisibility(View.VISIBLE);
        } else {
            h.tvTitle.setVisibility(View.GONE);
        }

        if (st.desc != null && !st.desc.trim().isEmpty()) {
            h.tvDesc.setVisibility(View.VISIBLE);
            h.tvDesc.setText(st.desc.trim());
        } else {
            h.tvDesc.setVisibility(View.GONE);
        }
    }

    @Override public int getItemCount() {
        Log.d(TAG, "getItemCount() = " + data.size());
        return data.size();
    }

    /**
     * Caches the three TextViews so binding avoids repeated view lookups.
     */
    static class VH extends RecyclerView.ViewHolder {
        final TextView tvIndex, tvTitle, tvDesc;
        VH(@NonNull View v) {
            super(v);
            tvIndex = v.findViewById(R.id.tvIndex);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvDesc  = v.findViewById(R.id.tvDesc);
        }
    }
}
