/*
 * Row holder for one feedback type. bind stores the item and position, sets the label from the
 * type code, and sets a filled or empty radio icon from the selected flag. A click on the label
 * reports the stored item and position to the listener.
 */
package com.valrevia.sdk.ui.feedback;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevia.sdk.R;

public class FeedBackViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    /**
     * Item and position come from the latest bind, so a click reports the row currently shown.
     */
    private FeedBackItem item;
    private int position;
    private FeedBackItemClickListener clickListener;
    private String typeText;

    public FeedBackViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.fk_types);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the label is clicked before any bind, the listener receives a null item and
                // position 0.
                if (clickListener != null) {
                    clickListener.itemClick(item, position);
                }
            }
        });
    }

    /**
     * 设置左边的图标
     */
    private void setDrawableLeft(int res) {
        // On API 17 and above the icon goes on the start side, which follows right-to-left
        // layouts; older versions put it on the left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0, 0, 0);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        }
    }

    // Unknown types keep the previously resolved text.
    private String resolveTypeText(int type) {
        // Codes 1 to 5 each select a string; any other code on a fresh holder returns null,
        // because typeText starts unset.
        if (type == 1) {
            typeText = this.itemView.getContext().getString(R.string.login_problem_report);
        } else if (type == 3) {
            typeText = this.itemView.getContext().getString(R.string.short_summary_bugs);
        } else if (type == 4) {
            typeText = this.itemView.getContext().getString(R.string.short_summary_violations);
        } else if (type == 5) {
            typeText = this.itemView.getContext().getString(R.string.short_summary_other_problems);
        } else if (type == 2) {
            typeText = this.itemView.getContext().getString(R.string.short_summary_recharge_problem);
        }
        return typeText;
    }

    public void bind(int position, FeedBackItem item) {
        // A null item leaves the holder showing its previous content.
        if (item == null) {
            return;
        }
        this.position = position;
        this.item = item;
        //内容
        title.setText(resolveTypeText(item.getType()));

        //图标
        if (item.isSelected()) {
            setDrawableLeft(R.drawable.feedback_radio_pre);
        } else {
            setDrawableLeft(R.drawable.feedback_radio_nor);
        }
    }

    public void setClickListener(FeedBackItemClickListener listener) {
        this.clickListener = listener;
    }

}
