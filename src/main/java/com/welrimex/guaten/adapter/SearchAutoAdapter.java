/*
 * Builds a list of past search words once, in the constructor, from a comma-separated string in
 * shared preferences. Each word is rendered as a plain TextView whose tag is its SearchAutoData,
 * so the one shared click listener can tell which word was tapped.
 */
package com.welrimex.guaten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrimex.guaten.activity.SearchActivity;
import com.welrimex.guaten.bean.SearchAutoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史的列表，最多 maxMatch 条（-1 为不限）；点一条交给 onClickListener，标签是它的 SearchAutoData
 */
public class SearchAutoAdapter extends BaseAdapter {

    private final Context mContext;
    private final View.OnClickListener mOnClickListener;
    private final List<SearchAutoData> mObjects = new ArrayList<SearchAutoData>();

    public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
        String history = context.getSharedPreferences(SearchActivity.SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getString(SearchActivity.SEARCH_HISTORY, "");
        for (String word : history.split(",")) {
            // Blank tokens are skipped and don't count toward the cap; e.g. history "a,,b,c" with
            // maxMatch 2 yields a and b, while any negative maxMatch keeps all three. Words are
            // stored untrimmed.
            if (word.trim().length() > 0 && (maxMatch < 0 || mObjects.size() < maxMatch)) {
                mObjects.add(new SearchAutoData(word));
            }
        }
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast to TextView; this holds because getView only ever returns TextViews.
        TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
        view.setText(mObjects.get(position).getContent());
        view.setTag(mObjects.get(position));
        view.setOnClickListener(mOnClickListener);
        return view;
    }
}
