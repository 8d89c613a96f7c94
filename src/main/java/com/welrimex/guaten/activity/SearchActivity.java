/*
 * Shows search history as clickable tags and launches a goods search. History lives in one
 * SharedPreferences string of comma-terminated entries, newest first. initSearchHistory splits it
 * into hisArrays and tags, performFiltering rebuilds mTags from hisArrays for the current input,
 * and saveSearchHistory moves or inserts the submitted query at the front. Typing refilters the
 * tags and hides the clear button and title unless the box is empty and history exists. Tapping a
 * tag fills the box and clicks search, which saves, reloads and refilters before opening
 * SearchingGoodsListActivity with the trimmed keyword.
 */
package com.welrimex.guaten.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.adapter.SearchAutoAdapter;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.SearchAutoData;
import com.welrimex.guaten.tagview.Tag;
import com.welrimex.guaten.tagview.TagListView;
import com.welrimex.guaten.tagview.TagView;
import com.welrimex.guaten.utils.SystemBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	public static final String SEARCH_HISTORY = "search_history";
	private TextView mAutoEdit;
	private Button mSearchButtoon;
	private ImageView back_img;
	private final List<Tag> mTags = new ArrayList<Tag>();
	private SearchAutoAdapter mSearchAutoAdapter;

	private TagListView mTagListView;
	private Button btn_clear;
	private TextView title;
	private String[] hisArrays;
	private GoodsList goodslist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();

	}

	private void init() {
		// Passes this activity as the click listener, and onClick's else branch handles those
		// clicks.
		mSearchAutoAdapter = new SearchAutoAdapter(this, -1, this);

		mTagListView = (TagListView) findViewById(R.id.tagview);
		initSearchHistory();
		mTagListView.setTags(mTags);
		mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				// performClick runs the same save-and-search path as tapping the button.
				mAutoEdit.setText(tag.getTitle());
				mSearchButtoon.performClick();
			}
		});

		btn_clear = (Button) findViewById(R.id.btn_clear);
		back_img = (ImageView) findViewById(R.id.back_img);
		mSearchButtoon = (Button) findViewById(R.id.search_button);
		mSearchButtoon.setOnClickListener(this);
		mAutoEdit = (TextView) findViewById(R.id.auto_edit);
		title = (TextView) findViewById(R.id.title);
		// 如果历史记录没有字符的话隐藏清除记录按钮
		if (mTags.size() <= 0) {
			btn_clear.setVisibility(View.INVISIBLE);
			title.setVisibility(View.INVISIBLE);
		}
		mAutoEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				performFiltering(s);
				// The clear button and title show only when the box is empty and there are history
				// tags to clear.
				if (s == null || s.length() == 0) {
					if (mTags.size() == 0) {
						btn_clear.setVisibility(View.INVISIBLE);
						title.setVisibility(View.INVISIBLE);
					} else {
						btn_clear.setVisibility(View.VISIBLE);
						title.setVisibility(View.VISIBLE);
					}
				} else {
					btn_clear.setVisibility(View.INVISIBLE);
					title.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// After clearing, hisArrays becomes a single empty string, and
				// performFiltering("") skips blanks, so the tag list ends up empty.
				clearSearchHistory();
				initSearchHistory();
				performFiltering("");
				btn_clear.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			}
		});
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout status_bar = (RelativeLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, SearchActivity.this);
		}

	}

	/**
	 * Appends to mTags without clearing it; callers other than init follow with performFiltering,
	 * which clears and rebuilds the list.
	 */
	public void initSearchHistory() {
		SharedPreferences autoHisSharedPreferences = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		// 读取字符串取逗号分割作为搜索历史 默认为逗号分隔
		String hisVal = autoHisSharedPreferences.getString(SEARCH_HISTORY, "");
		// String.split drops trailing empty pieces, so "a,b," gives [a, b], while an empty string
		// gives a one-element array holding "".
		hisArrays = hisVal.split(",");
		// 只有一个空串时表示没有历史记录
		if (hisArrays.length == 1 && hisArrays[0].equals("")) {
		} else {
			for (int i = 0; i < hisArrays.length; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(true);
				tag.setTitle(hisArrays[i]);
				mTags.add(tag);
			}
		}
	}

	/**
	 * An empty prefix lists every non-blank entry. Otherwise an entry matches case-insensitively
	 * if it starts with the prefix or any space-separated word does. For example, "sh" matches
	 * "Red Shoes" through the word "shoes". Tag ids are indices into hisArrays.
	 */
	public void performFiltering(CharSequence prefix) {
		mTags.clear();
		// 如果内容为空，获取所有搜索历史
		if (prefix == null || prefix.length() == 0) {
			for (int i = 0; i < hisArrays.length; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(true);
				if (hisArrays[i].equals("") || hisArrays[i].equals(" ")) {

				} else {
					tag.setTitle(hisArrays[i]);
					mTags.add(tag);
				}
			}
		}
		// 进行过滤
		else {
			String prefixString = prefix.toString().toLowerCase();

			final int count = hisArrays.length;
			for (int i = 0; i < count; i++) {
				final String value = hisArrays[i];
				final String valueText = value.toLowerCase();
				valueText.contains(prefixString);

				// 开头匹配
				if (valueText.startsWith(prefixString)) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setChecked(true);

					if (valueText.equals("") || valueText.equals(" ")) {

					} else {
						tag.setTitle(value);
						mTags.add(tag);
					}
				}
				// 分词
				else {
					final String[] words = valueText.split(" ");
					final int wordCount = words.length;
					for (int k = 0; k < wordCount; k++) {
						if (words[k].startsWith(prefixString)) {
							Tag tag = new Tag();
							tag.setId(i);
							tag.setChecked(true);
							if (value.equals("") || value.equals(" ")) {

							} else {
								tag.setTitle(value);
								mTags.add(tag);
							}
							// Stops at the first matching word so each entry yields at most one
							// tag.
							break;
						}
					}
				}
			}
		}

		mTagListView.setTags(mTags);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_button) {
			// Saving then reloading makes the tags reflect the new ordering before they are
			// filtered by the current text.
			saveSearchHistory();
			initSearchHistory();
			performFiltering(mAutoEdit.getText());
			if (mAutoEdit.getText().toString().trim().equals("")) {

			} else {
				Intent intent = new Intent(SearchActivity.this, SearchingGoodsListActivity.class);
				intent.putExtra("keyword", mAutoEdit.getText().toString().trim());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}

		} else {
			// Views from the adapter carry a SearchAutoData tag whose content fills the box.
			SearchAutoData data = (SearchAutoData) v.getTag();
			mAutoEdit.setText(data.getContent());
		}
	}

	/** 保存搜索历史 */
	private void saveSearchHistory() {
		final String text = mAutoEdit.getText().toString().trim();

		if (text.length() < 1) {
			return;
		} else {
			SharedPreferences autoHisSharedPreferences = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);

			// Removes the first entry equal to the new text and puts the text at the front. For
			// example, stored "a,b," with text "b" becomes "b,a,", and stored "" with text "x"
			// becomes "x,,", which reads back as [x].
			String tmpHistory[] = autoHisSharedPreferences.getString(SEARCH_HISTORY, "").split(",");
			ArrayList<String> hisArrayList = new ArrayList<String>(Arrays.asList(tmpHistory));
			if (hisArrayList.size() > 0) {
				for (int i = 0; i < hisArrayList.size(); i++) {
					String s = hisArrayList.get(i);
					if (text.equals(s)) {
						hisArrayList.remove(i);
						break;
					}
				}
				hisArrayList.add(0, text);
			}
			if (hisArrayList.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < hisArrayList.size(); i++) {
					sb.append(hisArrayList.get(i) + ",");
				}
				autoHisSharedPreferences.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			} else {
				autoHisSharedPreferences.edit().putString(SEARCH_HISTORY, text + ",").commit();
			}

		}

	}

	/** 清空搜索历史 */
	private void clearSearchHistory() {
		SharedPreferences autoHisSharedPreferences = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		// An empty string reads back as no history in initSearchHistory.
		autoHisSharedPreferences.edit().putString(SEARCH_HISTORY, "").commit();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
