/*
 * Turns a list of Tag values into TagView children and lays them out left to right, wrapping to a
 * new row when the next tag would pass the right padding. onMeasure and onLayout walk the children
 * with the same wrapping rule, so the measured height matches where children land; a change to one
 * must be made to the other. Tag clicks reach the listener with both the view and its Tag.
 */
package com.welrimex.guaten.tagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 标签列表：每个 Tag 一个 TagView，一行放不下就换行
 */
public class TagListView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    private final int mSpacing;
    private OnTagClickListener mOnTagClickListener;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, used as the gap between tags and rows and as tag padding.
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTags(List<Tag> tags) {
        // Replaces earlier tags rather than appending to them.
        removeAllViews();
        for (final Tag tag : tags) {
            final TagView tagView = new TagView(getContext());
            tagView.setText(tag.getTitle());
            if (tag.getBackgroundResId() != 0) {
                tagView.setBackgroundResource(tag.getBackgroundResId());
            } else {
                tagView.setBackgroundColor(Color.WHITE);
            }
            tagView.setPadding(mSpacing, mSpacing / 2, mSpacing, mSpacing / 2);
            // A resource id of 0 leaves that side without a drawable.
            tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0,
                    tag.getRightDrawableResId(), 0);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, tag);
                    }
                }
            });
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A tag may be as wide as the whole view but no wider, and its height is
            // unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.UNSPECIFIED);
            // Wraps only when the row already holds a tag, so an oversized tag gets a row to
            // itself; with width 300 and 8 spacing, tags 120 and 150 share a row (128+150=278) and
            // a third of 100 at x 286 wraps.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the last row's top plus its tallest tag plus bottom padding, bounded by the
        // parent's spec.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses widths from the last measure pass, so it depends on onMeasure having run first.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
