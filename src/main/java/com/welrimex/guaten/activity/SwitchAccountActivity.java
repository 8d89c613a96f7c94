/*
 * Login screen with name and password fields, a toggle that reveals the password, and links to
 * password recovery and registration. Focus listeners and TextWatchers keep the login button
 * enabled only while both trimmed fields are non-empty, and show each clear button only while its
 * field has text. login runs AppContext.login on a worker thread and hands the result to a Handler
 * using codes 1, 0 and -1. On success it stores the user, clears the "relogin" preference, sets
 * UserCenterFragment.isrefresh and finishes. The back key must be pressed twice within 2000 ms to
 * exit.
 */
package com.welrimex.guaten.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.UIHelper;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.fragment.UserCenterFragment;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.SystemBarUtil;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

/**
 * 登陆页
 * 
 */
public class SwitchAccountActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText name, psd;
	private TextView mBackImg, mTitleTv;
	private ImageView mOkImg, name_delete, psd_delete;// 用户名删除按钮 密码删除按钮
	private Button login;
	private ToggleButton isShowPassword;
	private TextView lost_pwd, register;
	private TextWatcher name_watcher;
	private TextWatcher psd_watcher;
	private ImageView name_line;
	private ImageView psd_line;

	/**
	 * Set by the focus listeners and read by the watchers.
	 */
	private boolean name_focus = false;
	private boolean psd_focus = false;
	/**
	 * Time of the last back press in milliseconds. Because it starts at 0, the first press always
	 * shows the toast.
	 */
	private long mExitTime;

	/**
	 * login declares its own local Handler, which shadows this field.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setNeedBackGesture(false);
		init();
		initEvents();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("用户登陆");
		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.INVISIBLE);
		mOkImg = (ImageView) findViewById(R.id.right_img);
		mOkImg.setVisibility(View.INVISIBLE);

		name = (EditText) findViewById(R.id.name);
		psd = (EditText) findViewById(R.id.psd);
		name_delete = (ImageView) findViewById(R.id.name_delete);
		psd_delete = (ImageView) findViewById(R.id.psd_delete);
		login = (Button) findViewById(R.id.login);
		isShowPassword = (ToggleButton) findViewById(R.id.psd_see);
		lost_pwd = (TextView) findViewById(R.id.lost_pwd);
		register = (TextView) findViewById(R.id.regirst);
		name_line = (ImageView) findViewById(R.id.name_line);
		psd_line = (ImageView) findViewById(R.id.psd_line);

		// Both clear buttons start hidden. The watchers and focus listeners reveal them once their
		// field has text.
		name_delete.setVisibility(View.INVISIBLE);
		psd_delete.setVisibility(View.INVISIBLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}

	}

	@SuppressWarnings("deprecation")
	private void initEvents() {
		mBackImg.setOnClickListener(this);
		login.setOnClickListener(this);
		lost_pwd.setOnClickListener(this);
		register.setOnClickListener(this);

		// When the field gains focus, it highlights the underline, shows the clear button and
		// enables login if both fields have text. When it loses focus, it only resets the
		// underline and hides the clear button. The login button state is left as it is.
		psd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean isFocus) {
				psd_focus = isFocus;
				if (isFocus) {
					psd_line.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.line_focus));
					String account = psd.getText().toString().trim();
					if (account.isEmpty()) {
						// An empty password disables login even when the name is filled in.
						login.setEnabled(false);
						psd_delete.setVisibility(View.INVISIBLE);
						if (!psd_focus) {
							psd_delete.setVisibility(View.INVISIBLE);
						}
					} else {
						psd_delete.setVisibility(View.VISIBLE);
						if (!name.getText().toString().trim().isEmpty()) {
							login.setEnabled(true);
						}
					}
				} else {
					psd_line.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.line_unfocus));
					psd_delete.setVisibility(View.INVISIBLE);
				}
			}

		});

		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean isFocus) {
				name_focus = isFocus;
				if (isFocus) {
					name_line.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.line_focus));
					String account = name.getText().toString().trim();
					if (account.isEmpty()) {
						login.setEnabled(false);
						name_delete.setVisibility(View.INVISIBLE);
						if (!name_focus) {
							name_delete.setVisibility(View.INVISIBLE);
						}
					} else {
						name_delete.setVisibility(View.VISIBLE);
						if (!psd.getText().toString().trim().isEmpty()) {
							login.setEnabled(true);
						}
					}
				} else {
					name_line.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.line_unfocus));
					name_delete.setVisibility(View.INVISIBLE);
				}

			}

		});

		// 显示密码
		isShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck) {

					// The visible-password variation shows the characters. The plain password
					// variation masks them again.
					psd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					psd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		// 账号删除
		name_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires name_watcher, which disables login and hides this
				// button.
				name.setText("");

			}
		});

		psd_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				psd.setText("");
			}
		});

		name_watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Sees the text from before the edit. Only afterTextChanged in this watcher can
				// enable login. For example, with name "a" and password "x", deleting the "a":
				// this hook sees "a" and shows the button, then afterTextChanged sees "" and
				// disables login.
				String account = name.getText().toString().trim();
				// 去除空格后和密码都不为空才能登陆
				if (account.isEmpty()) {
					login.setEnabled(false);
					name_delete.setVisibility(View.INVISIBLE);

					if (!name_focus) {
						name_delete.setVisibility(View.INVISIBLE);
					}

				} else {
					name_delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = name.getText().toString().trim();
				// 去除空格后和密码都不为空才能登陆

				if (account.isEmpty()) {
					login.setEnabled(false);
					name_delete.setVisibility(View.INVISIBLE);

					if (!name_focus) {
						name_delete.setVisibility(View.INVISIBLE);
					}

				} else {
					name_delete.setVisibility(View.VISIBLE);
					// Login is enabled only when the password is also non-empty after trimming.
					// Focus plays no part in enabling it.
					if (!psd.getText().toString().trim().isEmpty()) {
						login.setEnabled(true);
					}
				}
			}
		};

		psd_watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String account = psd.getText().toString().trim();
				// 去除空格后和密码都不为空才能登陆

				if (account.isEmpty()) {
					// Unlike name_watcher, both hooks of this watcher can enable login when the
					// name has text.
					login.setEnabled(false);
					psd_delete.setVisibility(View.INVISIBLE);

					if (!name_focus) {
						psd_delete.setVisibility(View.INVISIBLE);
					}

				} else {
					psd_delete.setVisibility(View.VISIBLE);
					if (!name.getText().toString().trim().isEmpty()) {
						login.setEnabled(true);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = psd.getText().toString().trim();
				// 去除空格后和密码都不为空才能登陆

				if (account.isEmpty()) {
					login.setEnabled(false);
					psd_delete.setVisibility(View.INVISIBLE);

					if (!name_focus) {
						psd_delete.setVisibility(View.INVISIBLE);
					}

				} else {

					if (!name.getText().toString().trim().isEmpty()) {
						login.setEnabled(true);
					}
					psd_delete.setVisibility(View.VISIBLE);
				}
			}
		};

		name.addTextChangedListener(name_watcher);
		psd.addTextChangedListener(psd_watcher);

	}

	@Override
	public void onClick(View v) {
		// Back, login, forgot password and register all come through here. The two links open a
		// new screen on top and leave this one in the back stack.
		switch (v.getId()) {
		case R.id.back_img: // 返回
			onBackPressed();
			break;
		case R.id.login: // 登陆
			login();
			break;
		case R.id.lost_pwd: // 忘记密码
			Intent lost_intent = new Intent(SwitchAccountActivity.this,
					LostPasswordActivity.class);
			lost_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(lost_intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.regirst: // 注册
			Intent activity_intent = new Intent(SwitchAccountActivity.this,
					RegirstActivity.class);
			activity_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(activity_intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;

		}

	}

	private void login() {
			// Created on the UI thread from the click path, so handleMessage can update views and
			// finish the activity.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					ProgressDialogUtils.dismissProgressDialog();
					if (msg.what == 1) {
						// 保存数据
						SharedPreferences mSP1 = getSharedPreferences("login",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor sharedata1 = mSP1.edit();
						sharedata1.putBoolean("relogin", false);
						// commit writes the preference synchronously, before the activity
						// finishes.
						sharedata1.commit();

						Toast.makeText(SwitchAccountActivity.this,
								"登陆成功", 3000).show();
						finish();
						// A static flag set for the user center screen. Nothing in this class
						// clears it.
						UserCenterFragment.isrefresh = true;
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else if (msg.what == 0) {
						Toast.makeText(SwitchAccountActivity.this,
								"登陆失败,账号或者密码错误", 3000).show();
					} else {
						((AppException) msg.obj)
								.makeToast(SwitchAccountActivity.this);
					}
				}
			};
			ProgressDialogUtils.createProgressDialog(this, "加载中...",
					getProgressBarDrawable()).show();
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {

						AppContext ac = (AppContext) getApplication();
						// The enable check trims, but the values are sent as typed, so leading or
						// trailing spaces are part of the credentials.
						User u = ac.login(name.getText().toString(), psd
								.getText().toString());
						if (u != null && u.getErrcode() == 0) {
							msg.what = 1;
							msg.obj = u;
							// Saved on the worker thread before the message is sent, so the login
							// info is stored before the handler finishes the activity.
							ac.saveLoginInfo(u);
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
	 * 获取进度圈drawable
	 */
	private Drawable getProgressBarDrawable() {
		int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(this).color(color).build();
	}

	/**
	 * 物理返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a press at 10000 ms with mExitTime 0 shows the toast and records 10000.
			// A press at 11500 (a gap of 1500, not over 2000) exits. A press at 12500 instead (a
			// gap of 2500) shows the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "在按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				UIHelper.Exit(this);
				// The static index on MainActivity is reset to 0 when the app exits.
				MainActivity.mIndex = 0;
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is consumed so nothing else handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
