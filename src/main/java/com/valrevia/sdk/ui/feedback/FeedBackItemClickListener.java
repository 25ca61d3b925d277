package com.valrevia.sdk.ui.feedback;

/**
 * @description : feedBackType item 点击事件
 */
public interface FeedBackItemClickListener {

    /**
     * @param item     被点击的item对象
     * @param position item对应的位置
     */
    void itemClick(FeedBackItem item, int position);
}
