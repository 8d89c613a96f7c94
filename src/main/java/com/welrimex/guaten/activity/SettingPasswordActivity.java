/*
 * Collects a new password twice and submits it together with the phone number and verification
 * code passed in by the launching Intent. The submit button checks that both trimmed fields are
 * non-empty and equal, then commit shows a progress dialog and runs the request on a worker
 * thread. The "type" extra picks the call: 0 uses setPassWord and any other value uses
 * setPassWordLost. The worker reports back through a Handler with message codes 1 (success, go to
 * the login page), 0 (refused or null result) and -1 (AppException). One shared TextWatcher keeps
 * each field's clear button visible only while that field holds text.
 */
package com.welrimex.guaten.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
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
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.StringUtils;
import com.welrimex.guaten.utils.SystemBarUtil;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

/**
 * 设置密码页
 * 
 */
public class SettingPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mBackImg, mTitleTv;
	private ImageView mOkImg, pwd_delete, repwd_delete;// 设置 删除按钮
	private Button btn;
	private AutoCompleteTextView pwd;
	private EditText repwd;
	/**
	 * The phone number and verification code come from the "phone" and "yzm" extras and are sent
	 * unchanged with the new password.
	 */
	private String phone;
	private String yzcode;
	/**
	 * Read from the "type" extra with a default of 0, so an Intent without it takes the
	 * set-password path.
	 */
	private int type = 0; // 0 设置密码，其他 找回密码

	/**
	 * One instance is attached to both fields. It ignores its arguments and re-reads both fields,
	 * so an edit in either field refreshes both clear buttons.
	 */
	private TextWatcher textWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password);
		init();
		initEvents();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("设置密码");
		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);
		mOkImg = (ImageView) findViewById(R.id.right_img);
		mOkImg.setImageResource(R.drawable.check_mark_btn);
		// The check mark stays hidden. Its click still reaches onClick, where only back_img is
		// acted on.
		mOkImg.setVisibility(View.INVISIBLE);

		pwd_delete = (ImageView) findViewById(R.id.pwd_delete);
		repwd_delete = (ImageView) findViewById(R.id.repwd_delete);
		pwd = (AutoCompleteTextView) findViewById(R.id.pwd);
		repwd = (EditText) findViewById(R.id.re_pwd);
		btn = (Button) findViewById(R.id.commit);

		phone = getIntent().getStringExtra("phone");
		yzcode = getIntent().getStringExtra("yzm");
		type = getIntent().getIntExtra("type", 0);
		// The status bar is styled only on KitKat and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}

	}

	@SuppressWarnings("deprecation")
	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);

		pwd_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which then hides this clear button.
				pwd.setText("");
			}
		});

		repwd_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repwd.setText("");
			}
		});


		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

				// This runs before the edit is applied, so it sees the old text. afterTextChanged
				// repeats the same check on the new text and decides the final state. For example,
				// typing the first character: this hook sees "" and hides the button, then
				// afterTextChanged sees "a" and shows it.
				String account = pwd.getText().toString().trim();

				if (StringUtils.isEmpty(account)) {// 为空隐藏删除按钮
					pwd_delete.setVisibility(View.GONE);
				} else {// 否则显示
					pwd_delete.setVisibility(View.VISIBLE);
				}

				String account2 = repwd.getText().toString().trim();
				if (StringUtils.isEmpty(account2)) {// 为空隐藏删除按钮
					repwd_delete.setVisibility(View.GONE);
				} else {// 否则显示
					repwd_delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				String account = pwd.getText().toString().trim();
				if (StringUtils.isEmpty(account)) {// 为空隐藏删除按钮
					pwd_delete.setVisibility(View.GONE);
				} else {// 否则显示
					pwd_delete.setVisibility(View.VISIBLE);
				}

				String account2 = repwd.getText().toString().trim();
				if (StringUtils.isEmpty(account2)) {// 为空隐藏删除按钮
					repwd_delete.setVisibility(View.GONE);
				} else {// 否则显示
					repwd_delete.setVisibility(View.VISIBLE);
				}
			}
		};
		pwd.addTextChangedListener(textWatcher);
		repwd.addTextChangedListener(textWatcher);

		// 提交
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Every check uses trimmed text, so "   " counts as empty and "ab " matches "ab".
				if (pwd.getText().toString().trim().isEmpty()) {
					Toast.makeText(SettingPasswordActivity.this, "密码不能为空",
							3000).show();
				} else if (repwd.getText().toString().trim().isEmpty()) {
					Toast.makeText(SettingPasswordActivity.this, "确认密码不能为空",
							3000).show();
				} else if (!pwd.getText().toString().trim()
						.equals(repwd.getText().toString().trim())) {
					Toast.makeText(SettingPasswordActivity.this, "两次密码不一致",
							3000).show();
				} else {
					commit();
				}
			}
		});

	}

	// 提交
	private void commit() {
		// Created inside commit, which runs from a button click on the UI thread. That lets
		// handleMessage dismiss the dialog, show toasts and start activities.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				// Dismissed before branching, so the dialog closes on success, failure and
				// exception alike.
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					// 跳转到登陆页
					Intent exit_intent = new Intent(SettingPasswordActivity.this,
							SwitchAccountActivity.class);
					exit_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(exit_intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					// Finishing after starting the login page keeps this screen out of the back
					// stack.
					finish();
					Toast.makeText(SettingPasswordActivity.this, "密码设置成功",
							3000).show();
				} else if (msg.what == 0) {
					Toast.makeText(SettingPasswordActivity.this, "密码设置失败",
							3000).show();
				} else {
					((AppException) msg.obj).makeToast(SettingPasswordActivity.this);
				}
			}
		};
		ProgressDialogUtils.createProgressDialog(this, "加载中...",
				getProgressBarDrawable()).show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					// The token of the stored login info goes along with the request in both
					// modes.
					User u = ac.getLoginInfo();

					Code code;
					if (type == 0) {
						code = ac.setPassWord(u.getToken_id(), phone, yzcode,
								pwd.getText().toString().trim());
					} else {
						code = ac.setPassWordLost(u.getToken_id(), phone, yzcode,
								pwd.getText().toString().trim());
					}

					// A null result or a non-zero errcode both count as failure (what 0).
					if (code != null && code.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = code;
					} else {
						msg.what = 0;
						msg.obj = code;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Sent on every path, so the handler always runs and the dialog is always
				// dismissed.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取进度圈drawable
	 */
	private Drawable getProgressBarDrawable() {
		// The spinner is tinted with the app's theme color.
		int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(this).color(color).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img: // 返回
				onBackPressed();
				break;
		}
	}

}
