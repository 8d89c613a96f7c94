/*
 * Runs the first step of registration: the user enters a mobile number, requests an SMS
 * verification code, then types the code and moves on to SettingPasswordActivity. A TextWatcher
 * and a focus listener enable the code button and show the clear icon according to whether the
 * phone field has text. getCode fetches the code on a background thread and reports back through a
 * local Handler. On success a Timer posts a countdown to the handlers field, which relabels and
 * locks the button until the count reaches zero. The number stored in mphone after a successful
 * request is what commit forwards, and onDestroy stops the timer.
 */
package com.welrimex.guaten.activity;

import android.content.Intent;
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
import com.welrimex.guaten.utils.StringUtils;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.welrimex.guaten.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegirstActivity extends BaseActivity {

	private ImageView delete;
	private Button code;
	private Button commit;
	private EditText phone;
	private EditText et_code;
	private TextView mBackImg;
	private TextView mTitleTv;
	private ImageView mOkImg;
	/**
	 * Set only when the server accepts a code request, unlike phonenum which is set on every valid
	 * click, so commit forwards the number the code was actually sent to.
	 */
	private String phonenum;
	private String mphone;
	LoadingDialog dialog;
	private int id;

	/**
	 * Mirrors the phone field's focus, written by the focus listener and read by the watcher.
	 */
	private boolean focus;
	private TextWatcher textWatcher;
	private String yzcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regirst);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("用户注册");
		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);

		mOkImg = (ImageView) findViewById(R.id.right_img);
		mOkImg.setVisibility(View.INVISIBLE);

		delete = (ImageView) findViewById(R.id.delete);
		code = (Button) findViewById(R.id.code);
		commit = (Button) findViewById(R.id.commit);

		phone = (EditText) findViewById(R.id.phone);
		et_code = (EditText) findViewById(R.id.et_code);

		dialog = new LoadingDialog(RegirstActivity.this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, RegirstActivity.this);
		}

		// 清空
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone.setText("");
			}
		});

		// 输入检测
		textWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// Empty (after trimming) disables the code button and hides the clear icon; any
				// text re-enables both, even while a countdown is running.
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		phone.addTextChangedListener(textWatcher);

		// 控制删除按钮显示隐藏
		phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				focus = hasFocus;
				// Losing focus always hides the clear icon; regaining it recomputes the button and
				// icon state from the current text.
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

		// 提交，输入验证码
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only emptiness is checked here; the typed code itself is handed unchanged to
				// commit.
				if (et_code.getText().toString().trim().isEmpty()) {
					YoYo.with(Techniques.Shake).duration(700).playOn(findViewById(R.id.null_code));
					Toast.makeText(RegirstActivity.this, "验证码不能为空", 3000).show();
				} else {
					commit();
				}
			}
		});

		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order, empty first and then format, and each failure shakes the
				// hint view and shows its own toast without calling getCode.
				if (phone.getText().toString().trim().isEmpty()) {
					YoYo.with(Techniques.Shake).duration(700).playOn(findViewById(R.id.null_phone));
					Toast.makeText(RegirstActivity.this, "手机号不能为空", 3000).show();
				} else if (!isMobileNum(phone.getText().toString().trim())) {
					YoYo.with(Techniques.Shake).duration(700).playOn(findViewById(R.id.null_phone));
					Toast.makeText(RegirstActivity.this, "请输入正确的手机号码", 3000).show();
				} else {
					phonenum = phone.getText().toString().trim();
					getCode(phonenum);
				}
			}
		});
	}

	// 验证手机号码是否输入正确
	public static boolean isMobileNum(String mobiles) {
		// Requires exactly 11 digits, a leading 1 and a second digit from 3 to 9: 13812345678
		// matches, while 12812345678 and 1381234567 do not.
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Replaced by a new instance on each successful request, because a cancelled Timer cannot
	 * schedule again, and cancelling the old one also stops any countdown still running.
	 */
	Timer timer = new Timer();

	private void getCode(final String phone) {
		// Created on the UI thread by the click handler, so handleMessage runs there. what is 1 on
		// success, 0 for an error reply or a null reply, and -1 when the request threw
		// AppException.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					mphone = phone;

					Toast.makeText(RegirstActivity.this, "获取验证码成功", 3000).show();

					timer.cancel();
					timer = new Timer();
					// The first run fires at once, so the posted values go 59, 58, … 0 at
					// one-second steps. At 0 the task cancels itself and handlers restores the
					// button.
					timer.scheduleAtFixedRate(new TimerTask() {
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

				} else {
					// 请求异常时 obj 为 AppException，返回为空时 obj 为 null
					if (msg.obj instanceof Code) {
						Code cdate = (Code) msg.obj;
						Toast.makeText(RegirstActivity.this, cdate.getErrmsg(), 3000).show();
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(RegirstActivity.this);
					}
					// Unlocks the button that getCode disabled before the request, so the user can
					// retry.
					code.setClickable(true);
					code.setEnabled(true);
				}
			}
		};

		// The non-cancelable dialog and the disabled button block a second request while this one
		// is in flight.
		dialog.show();
		code.setClickable(false);
		code.setEnabled(false);

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The network call runs off the UI thread; its result reaches the UI only
					// through handler.
					AppContext ac = (AppContext) getApplication();
					Code u = ac.getCode(phone);
					if (u != null && u.getErrcode() == 0) {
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
	 * Receives the countdown value in what: a positive value shows it on the button and keeps it
	 * locked, and zero or below resets the label and unlocks it.
	 */
	private Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int codess = msg.what;
			if (codess <= 0) {
				code.setText("获取验证码");
				code.setClickable(true);
				code.setEnabled(true);
			} else {
				code.setText("验证码" + "(" + codess + ")");
				code.setClickable(false);
				code.setEnabled(false);
			}
			code.invalidate();
			super.handleMessage(msg);
		}
	};

	/**
	 * mphone is still null if no code request has succeeded yet. type 0 selects the registration
	 * variant of the next screen, and finish removes this screen from the back stack.
	 */
	private void commit() {
		Intent intent = new Intent(RegirstActivity.this, SettingPasswordActivity.class);
		intent.putExtra("phone", mphone);
		// The typed code goes on to the server, which checks it.
		intent.putExtra("yzm", et_code.getText().toString().trim());
		intent.putExtra("type", 0);// 判断找回密码显示，还是用户注册
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown thread so it posts no more messages after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
}
