/*
 * Test screen that shows a LoadingView over the loading_view layout as soon as it opens, and
 * toasts the "type" and "id" string extras joined by "=======". The back image hides the loading
 * view and the check-mark image shows it again; neither closes the screen.
 */
package com.welrimex.guaten.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.view.LoadingView;

public class TestActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleTv;
	private ImageView mBackImg, mOkImg;
	private int t = 0;

	private View loadingview;
	private LoadingView dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		init();
		initEvents();
	}

	@SuppressWarnings("deprecation")
	private void init() {

		loadingview = findViewById(R.id.loading_view);
		
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("测试");
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);
		mOkImg = (ImageView) findViewById(R.id.right_img);
		mOkImg.setImageResource(R.drawable.check_mark_btn);
		mOkImg.setVisibility(View.VISIBLE);

		// The LoadingView wraps the view found in init, so it must be built after that lookup.
		dialog = new LoadingView(TestActivity.this, loadingview);
		
		// String concatenation turns a missing extra into the text "null".
		Toast.makeText(
				this,
				getIntent().getStringExtra("type") + "======="
						+ getIntent().getStringExtra("id"), Toast.LENGTH_LONG).show();
	}

	private void initEvents() {

		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img: // 返回

			// Only dismisses the loading view; the activity stays open.
			dialog.dismiss();
			break;
		case R.id.right_img: // 确定
			dialog.show();
			break;
		}
	}
}
