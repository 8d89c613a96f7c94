/*
 * Lets the user switch push notifications on or off and choose a daily time window, using two
 * server calls made through AppContext. onCreate reads the device id and shows a loading layout,
 * then init calls loadData. Its worker thread fetches the current setting and posts to a
 * main-thread Handler, which either builds the settings view (initView) or shows a retry screen
 * (initNetErro). The fields is_notification and notification_time hold the pending choice: the
 * checkbox and the time dialogs edit them, and commit sends them with the device id on another
 * worker thread, closing the screen on success.
 */
package com.welrimex.guaten.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.DateUtils;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.util.Calendar;

/**
 * 设置系统开/关推送
 */
public class SettingJpushActivity extends BaseActivity implements
		OnClickListener {
	private View loadingview;
	private TextView mTitleTv;// title tv
	private TextView mBackImg; // 返回
	private ImageView mOkImg;

	private LinearLayout viewContainer;
	private RelativeLayout rl_time;
	LayoutInflater mInflater;
	private View view;
	private Button btn;
	private TextView time;
	private CheckBox sb;
	private Dialog latestOrFailDialog;
	private int mHour, mMinute, mSecond;

	/**
	 * Last setting fetched by loadData. It is written on the worker thread and read by initView
	 * and creatPayDialog only after the handler reports success.
	 */
	private Code code;
	/**
	 * Sent with both requests; it stays empty when the telephony service returns no id or the
	 * lookup throws.
	 */
	private String device_id = "";

	/**
	 * 1 means notifications on and 0 means off; it follows the checkbox and is sent by commit.
	 */
	private int is_notification = 1;
	/**
	 * Window sent by commit, laid out as HH:MM:SS~HH:MM:SS, so the hour-minute parts sit at
	 * offsets 0–5 and 9–14 with '~' at 8; the default covers the whole day.
	 */
	private String notification_time = "00:00:00~23:59:59";
	/**
	 * HH:MM halves edited by the dialogs, joined into notification_time only when the user
	 * confirms.
	 */
	private String start_time;
	private String end_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		mSecond = c.get(Calendar.SECOND);

		setContentView(R.layout.progress_loading_view);
		// Any exception while reading the id is printed and leaves device_id empty, so loading
		// still goes on.
		try {
			getApplicationContext();
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (deviceId != null) {
				device_id = deviceId;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// init ends by starting loadData, and initEvents needs mBackImg and mOkImg, which init
		// looks up first.
		init();
		initEvents();
	}

	private void init() {
		loadingview = findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) findViewById(R.id.container); // 全部数据显示层
		mTitleTv = (TextView) findViewById(R.id.title_tv); // 标题
		mTitleTv.setText("推送消息设置");
		mBackImg = (TextView) findViewById(R.id.back_img); // 返回
		mBackImg.setVisibility(View.VISIBLE);
		mOkImg = (ImageView) findViewById(R.id.right_img); // 确认按钮
		mOkImg.setImageResource(R.drawable.check_mark_btn);
		// Stays hidden, and onClick takes no action for its id.
		mOkImg.setVisibility(View.INVISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// android4.4系统以上，引入沉浸状态栏技术
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
		loadData();
	}

	private void initView() {

		mInflater = getLayoutInflater();
		// Built only after a successful load; it replaces the loading or retry view in the
		// container.
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_setting_jpush, null); // 新建模板视图

		sb = (CheckBox) view.findViewById(R.id.night_mode_btn);
		time = (TextView) view.findViewById(R.id.time);

		rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);

		btn = (Button) view.findViewById(R.id.commit);

		viewContainer.removeAllViews(); // 清除原来的view
		viewContainer.addView(view); // 把模板视图添加进去

		// A result equal to the string "null" shows notifications on for the whole day, leaving
		// is_notification and notification_time at their defaults, which match this display.
		if (code.getResult().equals("null")) {
			sb.setChecked(true);
			rl_time.setVisibility(View.VISIBLE);
			time.setText("00:00 ~ 23:59");

		} else {
			if (code.getIs_notification() == 1) {
				sb.setChecked(true);
				rl_time.setVisibility(View.VISIBLE);
				is_notification = 1;
			} else {
				sb.setChecked(false);
				rl_time.setVisibility(View.INVISIBLE);
				is_notification = 0;
			}
			String str = code.getNotification_time();

			// Slices at the fixed offsets, e.g. "08:30:00~22:00:00" is shown as "08:30~22:00".
			time.setText(str.substring(0, 5) + "~"
					+ str.substring(9, 14));
			notification_time = code.getNotification_time();
		}

		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Hiding the time row only changes the view; the last window is still sent,
				// together with is_notification 0.
				if (isChecked) {
					rl_time.setVisibility(View.VISIBLE);
					is_notification = 1;
				} else {
					rl_time.setVisibility(View.INVISIBLE);
					is_notification = 0;
				}
			}

		});

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});

		time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTiming();

			}
		});
	}

	/**
	 * Opens the time-range dialog. start_time and end_time are reset from notification_time on
	 * every open, so picks from a cancelled dialog never carry over and confirmed ones stay.
	 */
	private void setTiming() {
		// Both pickers share this one calendar: each pick overwrites its hour and minute, and each
		// picker opens at the calendar's current values, so after a start of 07:00 is chosen, the
		// end picker also opens at 07:00.
		final Calendar calendar = Calendar.getInstance();
		// 设置时间
		View contentView = View.inflate(this, R.layout.mydialog_set_pushtime,
				null);

		final TextView btnStart = (TextView) contentView
				.findViewById(R.id.txtDate);
		final TextView btnEnd = (TextView) contentView
				.findViewById(R.id.txtTime);

		// notification_time is the range last confirmed, else the loaded one, else the whole day.
		start_time = notification_time.substring(0, 5);
		end_time = notification_time.substring(9, 14);
		btnStart.setText(start_time);
		btnEnd.setText(end_time);

		// Sets the start time: btnStart and start_time.
		TimePickerDialog.OnTimeSetListener onStartSetListener = new TimePickerDialog.OnTimeSetListener() {

			public void onTimeSet(RadialPickerLayout view, int hourOfDay,
					int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);

				btnStart.setText(DateUtils.formatDate(
						calendar.getTimeInMillis(),
						getString(R.string.date_format_hm)));

				start_time = btnStart.getText().toString();

			}
		};

		// Sets the end time: btnEnd and end_time.
		TimePickerDialog.OnTimeSetListener onEndSetListener = new TimePickerDialog.OnTimeSetListener() {

			public void onTimeSet(RadialPickerLayout view, int hourOfDay,
					int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);

				btnEnd.setText(DateUtils.formatDate(
						calendar.getTimeInMillis(),
						getString(R.string.date_format_hm)));

				end_time = btnEnd.getText().toString();
			}
		};

		// The hour and minute given here are replaced by setStartTime each time the picker is
		// shown.
		final TimePickerDialog endPickerDialog = TimePickerDialog
				.newInstance(onEndSetListener,
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), false, false);

		final TimePickerDialog startPickerDialog = TimePickerDialog
				.newInstance(onStartSetListener,
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), false, false);
		OnClickListener startOnClickListener = new OnClickListener() {
			public void onClick(View v) {
				startPickerDialog.setVibrate(false);
				startPickerDialog.setStartTime(
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE));
				startPickerDialog.setCloseOnSingleTapMinute(false);
				startPickerDialog.show(getSupportFragmentManager(),
						"DatePickerDialog");
			}
		};

		OnClickListener endOnClickListener = new OnClickListener() {
			public void onClick(View v) {
				endPickerDialog.setVibrate(false);
				endPickerDialog.setStartTime(
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE));
				endPickerDialog.setCloseOnSingleTapMinute(false);
				endPickerDialog.show(getSupportFragmentManager(),
						"TimePickerDialog");
			}
		};

		btnStart.setOnClickListener(startOnClickListener);
		btnEnd.setOnClickListener(endOnClickListener);

		// Cancel only closes the dialog; setCancelable(false) blocks closing by back or outside
		// tap, so one of the two buttons must end it.
		new AlertDialogWrapper.Builder(this).setTitle("设定时间")
				.setView(contentView).setCancelable(false)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						 calendar.set(Calendar.SECOND, 0);
						 // Seconds are fixed to ":00": a start of 07:00 and an end of 21:30 give
						 // the text "07:00~21:30" and notification_time "07:00:00~21:30:00",
						 // keeping the offsets the next open slices, provided date_format_hm
						 // yields five-character HH:MM.
						 time.setText(start_time + "~" + end_time);
						 notification_time = start_time + ":00~" + end_time
						 + ":00";
					}
				}).show();
	}

	/**
	 * Builds a window dialog with two 24-hour TimePickers; it reads mInflater and code, so it can
	 * run only after initView.
	 */
	private void creatPayDialog() {
		latestOrFailDialog = new Dialog(this, R.style.MyDialog);// 创建dialog
		View view = mInflater.inflate(R.layout.mydialog_push, null);
		latestOrFailDialog.setContentView(view);
		TextView exit_yes = (TextView) latestOrFailDialog
				.findViewById(R.id.dialog_yes);
		TextView exit_no = (TextView) latestOrFailDialog
				.findViewById(R.id.dialog_no);
		TimePicker startPicker = (TimePicker) latestOrFailDialog
				.findViewById(R.id.new_start_time);
		TimePicker endPicker = (TimePicker) latestOrFailDialog
				.findViewById(R.id.new_end_time);

		if (code.getResult().equals("null")) {
			startPicker.setIs24HourView(true);
			startPicker.setCurrentHour(0);
			startPicker.setCurrentMinute(00);
			endPicker.setIs24HourView(true);
			endPicker.setCurrentHour(23);
			endPicker.setCurrentMinute(59);
			start_time = "00:00";
			end_time = "23:59";
		} else {
			String str = code.getNotification_time();
			startPicker.setIs24HourView(true);
			// Hour and minute are parsed from offsets 0–2, 3–5, 9–11 and 12–14; any other layout
			// throws NumberFormatException or StringIndexOutOfBoundsException.
			startPicker.setCurrentHour(Integer.parseInt(str.substring(0, 2)));
			startPicker
					.setCurrentMinute(Integer.parseInt(str.substring(3, 5)));
			endPicker.setIs24HourView(true);
			endPicker.setCurrentHour(Integer.parseInt(str.substring(9, 11)));
			endPicker.setCurrentMinute(Integer.parseInt(str.substring(12, 14)));

			start_time = str.substring(0, 5);
			end_time = str.substring(9, 14);

		}

		startPicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					public void onTimeChanged(TimePicker view, int h, int m) {
						// Exactly one of the four branches matches, zero-padding any part below
						// 10: h=7 and m=5 give "07:05", while h=14 and m=30 give "14:30".
						if (h < 10 && m >= 10)
							start_time = "0" + h + ":" + m;
						if (m < 10 && h >= 10)
							start_time = h + ":0" + m;
						if (h < 10 && m < 10)
							start_time = "0" + h + ":0" + m;
						if (h >= 10 && m >= 10)
							start_time = h + ":" + m;
					}
				});
		endPicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					public void onTimeChanged(TimePicker view, int h, int m) {

						if (h < 10 && m >= 10)
							end_time = "0" + h + ":" + m;
						if (m < 10 && h >= 10)
							end_time = h + ":0" + m;
						if (h < 10 && m < 10)
							end_time = "0" + h + ":0" + m;
						if (h >= 10 && m >= 10)
							end_time = h + ":" + m;
					}

				});

		exit_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gives the same result as confirming in setTiming, including the ":00" seconds.
				latestOrFailDialog.dismiss();
				time.setText(start_time + "~" + end_time);
				notification_time = start_time + ":00~" + end_time + ":00";
			}

		});
		exit_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				latestOrFailDialog.dismiss();
			}

		});

		latestOrFailDialog.show();
	}

	/**
	 * 初始化重载页面
	 */
	private void initNetErro() {
		// The loading view is prepared now so the retry button can swap it in before reloading.
		final View loadView = LayoutInflater.from(this).inflate(
				R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		View netErroView = LayoutInflater.from(this).inflate(
				R.layout.progress_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		View netErroImg = netErroView.findViewById(R.id.net_erro_img);
		netErroImg.setVisibility(View.VISIBLE);
		reloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry shows the loading view and reruns loadData, which again ends in initView
				// or this error screen.
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					loadData();
				}
			}
		});

		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}

	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button acts; other ids fall through to default.
		switch (v.getId()) {
		case R.id.back_img:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	private void commit() {
		// Created on the main thread, where commit runs from a click, so the result is handled
		// there; the progress dialog is dismissed whatever the outcome.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					Toast.makeText(SettingJpushActivity.this, "设置成功", Toast.LENGTH_LONG)
							.show();
					// Success closes the screen; a failure keeps it open so the user can submit
					// again.
					SettingJpushActivity.this.finish();
				} else if (msg.what == 0) {
					Toast.makeText(SettingJpushActivity.this, "设置失败", Toast.LENGTH_LONG)
							.show();
				} else {
					((AppException) msg.obj)
							.makeToast(SettingJpushActivity.this);
				}
			}
		};
		ProgressDialogUtils.createProgressDialog(this, "加载中...",
				getProgressBarDrawable()).show();
		// The request runs off the main thread and reads is_notification and notification_time as
		// they are when it runs.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					Code code = ac.updatePush(u.getToken_id(), is_notification,
							notification_time, device_id);
					// errcode 0 means success; a null reply or any other code is reported as
					// failure with what 0.
					if (code != null && code.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = code;
					} else {
						msg.what = 0;
						msg.obj = code;
					}

				} catch (AppException e) {
					e.printStackTrace();
					// what -1 carries the AppException so the handler can show its message.
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 加载动画
	 */
	private Drawable getProgressBarDrawable() {
		// Spinner tinted with the theme color, shown by commit while the update runs.
		int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(this).color(color).build();
	}

	private void loadData() {
		// Bound to the main thread's looper, since loadData runs from init or the retry click, so
		// the view changes below happen there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					initView();
				} else if (msg.what == 0) {// 网络不稳定
					initNetErro();
				} else {// 系统异常
					// An exception also shows the retry screen, followed by the exception's own
					// toast.
					initNetErro();
					((AppException) msg.obj)
							.makeToast(SettingJpushActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					// Stored in the field rather than a local because initView and creatPayDialog
					// read it later.
					code = ac.getPushInfo(u.getToken_id(),
							device_id.trim());
					if (code != null && code.getErrcode() == 0) {
						msg.what = 1;// 返回成功状态码
						msg.obj = code;
					} else {
						msg.what = 0;
						msg.obj = code;
					}

				} catch (AppException e) { // 系统异常
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

}
