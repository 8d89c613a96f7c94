/*
 * Login screen: onCreate binds every view in init, then initEvents wires focus listeners, text
 * watchers, the show-password toggle and the click switch. The focus listeners and watchers keep
 * the login button disabled while either trimmed field is empty, and show a field's clear icon
 * only while it holds text. Tapping login runs login(), which shows a progress dialog, starts a
 * timer that recolours its bar and calls AppContext.login on a background thread. That thread
 * posts a Message whose what is 1, 0 or -1 to a main-thread Handler, which closes the timer and
 * dialog and then finishes the screen, shows a wrong-credentials toast or lets the AppException
 * show its own toast.
 */
package com.welrimex.guaten.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.SystemBarUtil;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

/**
 * 用户登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleTv;
	private TextView mBackImg;
	private ImageView mOkImg;

	private EditText name;
	private EditText psd;
	private ImageView name_delete;
	private ImageView psd_delete;
	private Button login;
	private ToggleButton isShowPassword;
	private TextView lost_pwd; // 忘记密码
	private TextView register; // 注册
	// 定义线
	private ImageView name_line;
	private ImageView psd_line;
	// 判断这个EditText是否获得焦点
	private boolean name_focus;
	/**
	 * Set only by the password field's focus listener.
	 */
	private boolean psd_focus;
	/**
	 * Both watchers are built in initEvents and registered at its end, after every view they touch
	 * has been bound.
	 */
	private TextWatcher name_watcher;
	private TextWatcher psd_watcher;
	/**
	 * Replaced by a new dialog on every login() call; the handler and the timer's onFinish both
	 * close whichever dialog this field holds at that moment.
	 */
	private SweetAlertDialog pDialog;

	/**
	 * Starts at -1 so the first onTick raises it to 0 and picks the first bar colour; login()
	 * sets it back to -1 for each attempt.
	 */
	private int tickCount = -1;
	/** The running attempt's timer, cancelled once the attempt's result arrives. */
	private CountDownTimer countDown;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// init must run before initEvents, because the listeners are attached to the views that
		// init looks up.
		init();
		initEvents();
	}

	/**
	 * Binds each view by id, sets the title, shows the back control, hides the right image and
	 * hides both clear icons until a field has text.
	 */
	private void init() {
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("用户登陆");
		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);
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
		name_delete.setVisibility(View.INVISIBLE);
		psd_delete.setVisibility(View.INVISIBLE);
		
		// 沉浸式状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// The status_bar layout is only looked up and passed to SystemBarUtil on KITKAT and
			// later; older versions leave it as laid out.
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}

	}

	/**
	 * The activity itself handles back, login, forgotten password and register clicks through
	 * onClick; the remaining views get anonymous listeners here.
	 */
	private void initEvents() {
		mBackImg.setOnClickListener(this);
		login.setOnClickListener(this);
		lost_pwd.setOnClickListener(this);
		register.setOnClickListener(this);
		
		// On focus gain the underline switches to line_focus and the button state is rechecked; on
		// focus loss the underline reverts and the clear icon is hidden whatever the text.
		psd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean isFocus) {
				psd_focus = isFocus;
				if (isFocus) {
					psd_line.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.line_focus));
					// Here account holds the password text: if it is empty, login is disabled;
					// otherwise login is enabled only when the name is also non-empty, so name "a"
					// with an empty password stays disabled.
					String account = psd.getText().toString().trim();
					if (account.isEmpty()) {
						login.setEnabled(false);
						login.setTextColor(getResources().getColor(
								R.color.white));
						psd_delete.setVisibility(View.INVISIBLE); // 隐藏
						// 失去焦点时隐藏
						if (!psd_focus) {
							psd_delete.setVisibility(View.INVISIBLE);
						}
					} else {
						psd_delete.setVisibility(View.VISIBLE); // 显示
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

		// Mirror of the password listener for the name field, checking the password text before
		// enabling login.
		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean isFocus) {
				name_focus = isFocus;
				if (isFocus) {
					name_line.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.line_focus));
					String account = name.getText().toString().trim();
					if (account.isEmpty()) {
						login.setEnabled(false);
						login.setTextColor(getResources().getColor(
								R.color.white));
						name_delete.setVisibility(View.INVISIBLE); // 隐藏
						// 失去焦点时隐藏
						if (!name_focus) {
							name_delete.setVisibility(View.INVISIBLE);
						}
					} else {
						name_delete.setVisibility(View.VISIBLE); // 显示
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

		// Both types keep TYPE_CLASS_TEXT and differ only in the variation, so the toggle switches
		// between shown characters and masked ones.
		final int visiblePasswordType = InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		final int maskedPasswordType = InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD;

		// 是否显示密码
		isShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheck) {
				if (isCheck) {
					psd.setInputType(visiblePasswordType);
				} else {
					psd.setInputType(maskedPasswordType);
				}
			}
		});

		// 编辑栏一键删除
		name_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setText fires name_watcher, whose afterTextChanged then sees empty text,
				// disables login and hides this icon.
				name.setText("");
			}
		});
		psd_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				psd.setText("");
			}
		});

		// beforeTextChanged sees the text before the edit and afterTextChanged the text after it,
		// so the final state comes from afterTextChanged: typing "a" into an empty name first
		// disables login, then shows the icon and enables login if the password is non-empty.
		name_watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String account = name.getText().toString().trim();
				if (account.isEmpty()) {
					login.setEnabled(false);
					login.setTextColor(getResources().getColor(R.color.white));
					name_delete.setVisibility(View.INVISIBLE); // 隐藏
					if (!name_focus) {
						name_delete.setVisibility(View.INVISIBLE);
					}
				} else {
					name_delete.setVisibility(View.VISIBLE); // 显示
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = name.getText().toString().trim();
				if (account.isEmpty()) {
					login.setEnabled(false);
					login.setTextColor(getResources().getColor(R.color.white));
					name_delete.setVisibility(View.INVISIBLE); // 隐藏
					if (!name_focus) {
						name_delete.setVisibility(View.INVISIBLE);
					}
				} else {
					name_delete.setVisibility(View.VISIBLE); // 显示
					if (!psd.getText().toString().trim().isEmpty()) {
						login.setEnabled(true);
					}
				}
			}
		};
		// Same pattern for the password, except that beforeTextChanged can also enable login when
		// both fields already hold text.
		psd_watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String account = psd.getText().toString().trim();
				if (account.isEmpty()) {
					login.setEnabled(false); // 不可点击
					login.setTextColor(getResources().getColor(R.color.white));
					psd_delete.setVisibility(View.INVISIBLE); // 隐藏
					if (!name_focus) {
						psd_delete.setVisibility(View.INVISIBLE);
					}
				} else {
					psd_delete.setVisibility(View.VISIBLE); // 显示
					if (!name.getText().toString().trim().isEmpty()) {
						login.setEnabled(true);
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = psd.getText().toString().trim();
				if (account.isEmpty()) {
					login.setEnabled(false);
					login.setTextColor(getResources().getColor(R.color.white));
					psd_delete.setVisibility(View.INVISIBLE); // 隐藏
					if (!name_focus) {
						psd_delete.setVisibility(View.INVISIBLE);
					}
				} else {
					if (!name.getText().toString().trim().isEmpty()) {
						login.setEnabled(true);
					}
					psd_delete.setVisibility(View.VISIBLE); // 显示
				}
			}
		};
		name.addTextChangedListener(name_watcher);
		psd.addTextChangedListener(psd_watcher);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed fall through to the default case and
		// do nothing.
		switch (v.getId()) {
		case R.id.back_img:
			this.onBackPressed();
			break;
		// The forgotten-password path finishes this screen, whereas the register path leaves it
		// open, so Back from registration returns here.
		case R.id.lost_pwd: // 忘记密码转跳

			Intent lost_intent = new Intent(this, LostPasswordActivity.class);
			lost_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(lost_intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
			break;
		case R.id.regirst: // 注册转跳
			Intent activity_intent = new Intent(this, RegirstActivity.class);
			activity_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(activity_intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.login:
			login();
			break;
		default:
			break;
		}
	}

	/**
	 * 登录验证
	 */
	private void login() {
		// login() runs from onClick on the main thread, so this Handler is bound to the main
		// looper and handleMessage may touch dialogs and toasts.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The progress dialog and its timer are closed first in every outcome.
				countDown.cancel();
				pDialog.cancel();
				// what 1 stores relogin=false in the private "login" preferences with a
				// synchronous commit, shows a success toast and closes the screen.
				if (msg.what == 1) {
					SharedPreferences.Editor sharedata = getSharedPreferences(
							"login", Context.MODE_PRIVATE).edit();
					sharedata.putBoolean("relogin", false);
					sharedata.commit();
					Toast.makeText(LoginActivity.this, "登陆成功",
							3000).show();
					LoginActivity.this.finish();
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if (msg.what == 0) {
					Toast.makeText(LoginActivity.this, "登陆失败,账号或者密码错误",
							3000).show();
				} else {
					((AppException) msg.obj).makeToast(LoginActivity.this);
				}
			}
		};
		// 初始化 SweetAlertDialog
		pDialog = new SweetAlertDialog(LoginActivity.this,
				SweetAlertDialog.PROGRESS_TYPE);
		pDialog.setTitleText("正在登陆...");
		pDialog.show();
		// Not cancelable, so the user cannot dismiss it; only the handler or the timer's onFinish
		// closes it.
		pDialog.setCancelable(false);

		tickCount = -1;
		// 8 * 10000 gives 80000 ms with a tick every 800 ms, about 100 ticks; only tickCount 0 to
		// 6 change the colour, so from the tick at about 4.8 s the bar keeps its last colour, and
		// onFinish closes the dialog if no result came within 80 s.
		countDown = new CountDownTimer(8 * 10000, 800) {
			@Override
			public void onTick(long millisUntilFinished) {
				tickCount++;
				switch (tickCount) {
				case 0:
					pDialog.getProgressHelper().setBarColor(
							getResources().getColor(R.color.blue_btn_bg_color));
					break;
				case 1:
					pDialog.getProgressHelper()
							.setBarColor(
									getResources().getColor(
											R.color.material_deep_teal_50));
					break;
				case 2:
					pDialog.getProgressHelper().setBarColor(
							getResources()
									.getColor(R.color.success_stroke_color));
					break;
				case 3:
					pDialog.getProgressHelper()
							.setBarColor(
									getResources().getColor(
											R.color.material_deep_teal_20));
					break;
				case 4:
					pDialog.getProgressHelper()
							.setBarColor(
									getResources().getColor(
											R.color.material_blue_grey_80));
					break;
				case 5:
					pDialog.getProgressHelper().setBarColor(
							getResources()
									.getColor(R.color.warning_stroke_color));
					break;
				case 6:
					pDialog.getProgressHelper().setBarColor(
							getResources()
									.getColor(R.color.success_stroke_color));
					break;
				}
			}

			@Override
			public void onFinish() {
				pDialog.cancel();
			}
		}.start();

		// The network call runs on its own thread, and the result reaches the screen only through
		// the handler's message queue.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplication();
					User user = ac.login(name.getText().toString(), psd.getText()
							.toString());

					// Success needs a non-null user with errcode 0; a null user or any other
					// errcode gives what 0. saveLoginInfo runs on this thread before the message
					// is sent.
					if (null != user && user.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = user;
						// 保存登陆信息
						ac.saveLoginInfo(user);
					} else {
						msg.what = 0;
						msg.obj = user;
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
	 * 获取自定义的进度条
	 */
	private Drawable getProgressBarDrawable() {
		// Builds a circular progress drawable coloured with the theme_color resource.
		int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(this).color(color).build();
	}

}
