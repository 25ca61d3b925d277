/*
 * RecyclerView adapter that shows feedback type choices: it copies a given list into its own
 * store, inflates one row layout per holder and passes each new holder the click listener.
 */
package com.valrevia.sdk.ui.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevia.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackViewHolder> {

    private FeedBackItemClickListener clickListener;
    private final List<FeedBackItem> items = new ArrayList<>();

    /**
     * Null or empty input is ignored, so the previous rows stay on screen; otherwise the list is
     * copied and the whole view is refreshed.
     */
    public void setItems(List<FeedBackItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FeedBackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feedback_type_item, parent, false);
        FeedBackViewHolder feedBackViewHolder = new FeedBackViewHolder(view);
        // The listener is passed over only when a holder is created, so setItemClickListener
        // reaches only holders created after the call.
        if (clickListener != null) {
            feedBackViewHolder.setClickListener(clickListener);
        }
        return feedBackViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedBackViewHolder holder, int position) {
        // Position must be below getItemCount; the holder receives the item at that index.
        holder.bind(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(FeedBackItemClickListener listener) {
        this.clickListener = listener;
    }
}
