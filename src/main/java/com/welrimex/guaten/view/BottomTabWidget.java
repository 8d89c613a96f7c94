/*
 * Builds one equal-width tab for each title in R.array.main_tabs, each inflated from main_tab_item
 * with a label and a badge. A click reports the tab's index to a single listener. The owner then
 * marks the selected tab and sets the badges through the two setters.
 */
package com.welrimex.guaten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrimex.guaten.R;

/**
 * 主界面底部的标签栏（首页、分类、购物车、我的），每个标签可以带一个数字角标
 */
public class BottomTabWidget extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private final TextView[] mLabels;
    private final TextView[] mBadges;
    private OnTabSelectedListener mListener;

    public BottomTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] titles = getResources().getStringArray(R.array.main_tabs);
        mLabels = new TextView[titles.length];
        mBadges = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // A final copy is needed so that each click listener keeps its own position.
            final int index = i;
            // The root of main_tab_item must be a FrameLayout for this cast to succeed.
            FrameLayout tab = (FrameLayout) View.inflate(context, R.layout.main_tab_item, null);
            mLabels[i] = (TextView) tab.findViewById(R.id.tab_label);
            mLabels[i].setText(titles[i]);
            mBadges[i] = (TextView) tab.findViewById(R.id.tab_badge);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTabSelected(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * 标出当前的标签
     */
    public void setTabsDisplay(int index) {
        for (int i = 0; i < mLabels.length; i++) {
            // An index outside the range of tabs leaves no tab selected.
            mLabels[i].setSelected(i == index);
        }
    }

    /**
     * 显示或隐藏第 index 个标签上的数字角标
     */
    public void setIndicateDisplay(Context context, int index, boolean visible, int count) {
        // The count is set even when the badge is being hidden, and an index past the last tab
        // throws.
        mBadges[index].setText(String.valueOf(count));
        mBadges[index].setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
