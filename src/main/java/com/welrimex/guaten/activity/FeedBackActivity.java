/*
 * Sends feedback text, together with the logged-in user's token, through AppContext.addMessage on
 * a background thread. onClick rejects empty or whitespace-only text with a shake animation.
 * Otherwise commit shows a progress dialog, runs the request on a new Thread and posts a Message
 * to a Handler. what 1 (a Code with errcode 0) shows a success toast and closes the screen, what 0
 * shows a failure toast, and what -1 shows the AppException's own toast.
 */
package com.welrimex.guaten.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.CommonUtils;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.SystemBarUtil;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView mTitleTv;
	private TextView mBackImg;
	private ImageView mOkImg;
	private EditText mContentEdit;
	private Button commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
		initEvents();
	}

	private void init() {
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("意见反馈");
		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);
		mOkImg = (ImageView) findViewById(R.id.right_img);
		mOkImg.setImageResource(R.drawable.check_mark_btn);
		mOkImg.setVisibility(View.INVISIBLE);
		commit = (Button) findViewById(R.id.commit);
		mContentEdit = (EditText) findViewById(R.id.content_edit);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
	}

	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			// Because of trim, input made only of spaces counts as empty and no request is sent.
			if (mContentEdit.getText().toString().trim().isEmpty()) {
				CommonUtils.startShakeAnim(FeedBackActivity.this, mContentEdit);
				return;
			}
			commit();
			break;
		case R.id.back_img:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void commit() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Dismissed before any branch, so the dialog closes on success, failure and
				// exception alike. On failure the screen stays open and the text is kept for
				// another try.
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					Toast.makeText(FeedBackActivity.this, "反馈成功",
							Toast.LENGTH_LONG).show();
					FeedBackActivity.this.finish();
				} else if (msg.what == 0) {
					Toast.makeText(FeedBackActivity.this, "反馈失败",
							Toast.LENGTH_LONG).show();
				} else {
					((AppException) msg.obj).makeToast(FeedBackActivity.this);
				}
			}
		};
		ProgressDialogUtils.createProgressDialog(FeedBackActivity.this, "加载中...",
				getProgressBarDrawable()).show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					// The text sent is trimmed in the same way as the emptiness check in onClick.
					Code code = ac.addMessage(u.getToken_id(), mContentEdit.getText().toString().trim());
					if (code != null && code.getErrcode() == 0) {
						msg.what = 1;// 成功
						msg.obj = code;
					} else {
						msg.what = 0;// 失败
						msg.obj = code;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取ProgressBar图标
	 * 
	 * @return Drawable
	 */
	private Drawable getProgressBarDrawable() {
		// Builds the circular spinner shown in the progress dialog, coloured with the theme colour
		// resource.
		int color = getResources().getColor(R.color.theme_color);
		CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable.Builder(
				this).color(color).build();
		return circularProgressDrawable;
	}

}
