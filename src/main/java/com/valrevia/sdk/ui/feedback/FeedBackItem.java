/*
 * Feedback type choice made of an integer type code and a mutable selected flag.
 */
package com.valrevia.sdk.ui.feedback;

/**
 * 反馈类型选择item
 */
public class FeedBackItem {
    private boolean selected;
    private int type;

    /**
     * The Integer argument is unboxed, so passing null throws NullPointerException.
     */
    public FeedBackItem(Integer type, boolean selected) {
        this.type = type;
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
