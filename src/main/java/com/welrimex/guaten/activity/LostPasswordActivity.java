/*
 * Runs the password-recovery screen: the user enters a phone number, requests a verification code
 * from the server, then enters the code and moves on to SettingPasswordActivity. Tapping the code
 * button validates the number and calls getCode, which shows a progress dialog, disables the
 * button and asks AppContext for the code on a worker thread. The result is posted back to a
 * main-thread Handler. On success it stores the number in mphone and starts a Timer whose ticks go
 * to the handlers field, which relabels and re-enables the button. Commit forwards mphone and the
 * typed code, and onDestroy cancels the shared timer.
 */
package com.welrimex.guaten.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.StringUtils;
import com.welrimex.guaten.utils.SystemBarUtil;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 * */
@SuppressLint("HandlerLeak")
public class LostPasswordActivity extends BaseActivity {

	private TextView mTitleTv;
	private TextView mBackImg;
	private ImageView mOkImg;
	private Button commit;

	private EditText phone;
	private Button code;
	private String phonenum;// 手机号码
	private String yzcode;// 验证码
	private ImageView delete;// 清除按钮
	private TextWatcher textWatcher;
	private EditText et_code;// 验证码输入框
	private int id;

	/**
	 * Written only by the phone field's focus listener and read by the text watcher to decide on
	 * the clear button.
	 */
	private boolean focus;// 输入框的焦点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regirst);

		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("忘记密码");

		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);

		mOkImg = (ImageView) findViewById(R.id.right_img);
		mOkImg.setVisibility(View.INVISIBLE);
		delete = (ImageView) findViewById(R.id.delete);

		code = (Button) findViewById(R.id.code);
		commit = (Button) findViewById(R.id.commit);
		phone = (EditText) findViewById(R.id.phone);
		et_code = (EditText) findViewById(R.id.et_code);

		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}

		// 清除按钮点击事件
		delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						phone.setText("");
					}
				});
		// Enables the code button and shows the clear button only while the trimmed phone text is
		// non-empty. It runs both before and after each edit, so spaces alone count as empty.
		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String account = phone.getText().toString().trim();

				if (StringUtils.isEmpty(account)) {
					code.setClickable(false);
					code.setEnabled(false);
					delete.setVisibility(View.INVISIBLE);
					if (!focus) {
						delete.setVisibility(View.INVISIBLE);
					}
				} else {
					code.setClickable(true);
					code.setEnabled(true);
					delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				String account = phone.getText().toString().trim();

				if (StringUtils.isEmpty(account)) {
					code.setClickable(false);
					code.setEnabled(false);
					delete.setVisibility(View.INVISIBLE);
					if (!focus) {
						delete.setVisibility(View.INVISIBLE);
					}
				} else {
					code.setClickable(true);
					code.setEnabled(true);
					delete.setVisibility(View.VISIBLE);
				}
			}
		};
		// Registered after the watcher is built; until the first edit the code button keeps its
		// layout state.
		phone.addTextChangedListener(textWatcher);

		phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the clear button whatever the text; gaining focus re-applies
				// the same empty/non-empty rule as the watcher.
				focus = hasFocus;

				if (!focus) {
					delete.setVisibility(View.INVISIBLE);
				} else {
					String account = phone.getText().toString().trim();

					if (StringUtils.isEmpty(account)) {
						code.setClickable(false);
						code.setEnabled(false);
						delete.setVisibility(View.INVISIBLE);
						if (!focus) {
							delete.setVisibility(View.INVISIBLE);
						}
					} else {
						code.setClickable(true);
						code.setEnabled(true);
						delete.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only emptiness is checked here; the null_code view shakes as a visual hint next
				// to the toast.
				if (et_code.getText().toString().trim().isEmpty()) {
					YoYo.with(Techniques.Shake)
							.duration(700)
							.playOn(findViewById(R.id.null_code));

					Toast.makeText(LostPasswordActivity.this, "验证码不能为空",
							3000).show();
				} else {
					commit();
				}
			}
		});

		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Emptiness is tested before format, so an empty field gets its own message rather
				// than the format error.
				if (phone.getText().toString().trim().isEmpty()) {
					YoYo.with(Techniques.Shake)
							.duration(700)
							.playOn(findViewById(R.id.null_phone));

					Toast.makeText(LostPasswordActivity.this, "手机号不能为空",
							3000).show();
				} else if (!(isMobileNum(phone.getText().toString().trim()))) {
					YoYo.with(Techniques.Shake)
							.duration(700)
							.playOn(findViewById(R.id.null_phone));
					Toast.makeText(LostPasswordActivity.this, "请输入正确的手机号码",
							3000).show();
				} else {
					phonenum = phone.getText().toString().trim();
					getCode(phonenum);
				}
			}
		});
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNum(String mobiles) {
		// Accepts exactly 11 digits starting with 1 and a second digit of 3 to 9, e.g. 13812345678
		// matches but 12812345678 fails on the 2.
		Pattern p = Pattern
				.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 获取验证码
	 */
	private void getCode(final String phone) {
		// Created on the main thread during a click, so handleMessage runs on the UI thread. The
		// what value is 1 for success, 0 for a server error carrying a Code, and -1 for an
		// AppException.
		final Handler handler = new Handler() {
			@SuppressLint("SetTextI18n")
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();

				if (msg.what == 1) {
					// The number is captured here, so commit forwards the number that received the
					// code, not whatever the field holds later.
					mphone = phone;
					Toast.makeText(LostPasswordActivity.this, "获取验证码成功",
							3000).show();
					// A cancelled Timer cannot schedule again, so it is cancelled to stop any
					// running countdown and then replaced before scheduling.
					timer.cancel();
					timer = new Timer();
					timer.scheduleAtFixedRate(new TimerTask() {
						// Each tick decrements first: the first tick at delay 0 sends 59, later
						// ticks send 58 down to 1, and the tick that sends 0 resets the button and
						// cancels the task.
						int codes = 60;

						@Override
						public void run() {
							codes--;

							Message mesasge = new Message();
							mesasge.what = codes;
							handlers.sendMessage(mesasge);
							if (codes <= 0) {
								cancel();
							}
						}
					}, 0, 1000);
				} else { // 错误提示
					// If the server returned null, obj is null and neither branch matches, so only
					// the button is re-enabled.
					if (msg.obj instanceof Code) {
						Code cdate = (Code) msg.obj;
						Toast.makeText(LostPasswordActivity.this,
								cdate.getErrmsg(), 3000).show();
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(LostPasswordActivity.this);
					}
					code.setClickable(true);
					code.setEnabled(true);
				}
			}
		};

		ProgressDialogUtils.createProgressDialog(LostPasswordActivity.this,
				"加载中...", this.getProgressBarDrawable()).show();
		// The button stays disabled until a failure re-enables it or the countdown reaches 0.
		code.setClickable(false);
		code.setEnabled(false);
		// 开启线程去获取验证码
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The server call runs here, off the main thread; only the Message crosses
					// back to the UI.
					AppContext ac = (AppContext) getApplication();
					Code u = ac.getLostPWdCode(phone);
					if (u != null && u.getErrcode() == 0) {// 获取验证码成功
						msg.what = 1;
						msg.obj = u;
						yzcode = u.getMobile_captcha();
					} else {
						msg.what = 0;
						msg.obj = u;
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
	 * Shared by getCode, which replaces it on each success, and onDestroy, which cancels it.
	 */
	Timer timer = new Timer();

	@SuppressLint("HandlerLeak")
	private Handler handlers = new Handler() {
		@SuppressLint("SetTextI18n")
		public void handleMessage(Message msg) {
			int i = msg.what;
			if (i <= 0) {
				code.setText("获取验证码");
				code.setClickable(true);
				code.setEnabled(true);
			} else {
				code.setText("验证码(" + i + ")");
				code.setClickable(false);
				code.setEnabled(false);
			}
			code.invalidate();
			super.handleMessage(msg);
		}
	};

	private Drawable getProgressBarDrawable() {
		int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(this).color(color).build();
	}

	/**
	 * Set only when a code request succeeds, so it is null if commit runs before any successful
	 * request.
	 */
	private String mphone;

	/** 密码重置 */
	private void commit() {
		// The trimmed code field is sent with the phone; finish() then removes this screen so Back
		// does not return to it.
		Intent intent = new Intent(LostPasswordActivity.this,
				SettingPasswordActivity.class);
		intent.putExtra("phone", mphone);
		// The typed code goes on to the server, which checks it.
		intent.putExtra("yzm", et_code.getText().toString().trim());
		intent.putExtra("type", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
		LostPasswordActivity.this.finish();
	}


	@Override
	protected void onDestroy() {
		// Stops the countdown so no more ticks are posted to handlers after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
}
