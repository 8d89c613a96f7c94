/*
 * Shows either the user's name, email and points or a login button, deciding on each resume from
 * the stored login info and a relogin flag. When the token changes or isrefresh is set,
 * loadUserInfo fetches the profile on a background thread and saves it to the app context. It then
 * posts the result to a handler that fills the views. Name and email edits start
 * UpdateEmailActivity for a result, and RESULT_OK triggers a refetch.
 */
package com.welrimex.guaten.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.R;
import com.welrimex.guaten.activity.LoginActivity;
import com.welrimex.guaten.activity.MyCollectionActivity;
import com.welrimex.guaten.activity.MyIntegralActivity;
import com.welrimex.guaten.activity.MyOrderActivity;
import com.welrimex.guaten.activity.MyUndeliveryActivity;
import com.welrimex.guaten.activity.SettingActivity;
import com.welrimex.guaten.activity.UpdateEmailActivity;
import com.welrimex.guaten.bean.User;

/**
 * 我的：用户的名字、邮箱和积分（未登录时是登录入口），以及订单、收藏、积分、设置等入口
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 切换账号后置为true，再显示时重新加载用户信息
	 */
	public static boolean isrefresh = false;

	private TextView user_name, user_email, user_points;
	private View login_btn, user_info;
	/**
	 * Token whose profile is on screen; null forces a fetch on the next resume that has a valid
	 * token.
	 */
	private String shownToken;

	@Override
	public String getFragmentName() {
		return "UserCenterFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_center, container, false);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_email = (TextView) view.findViewById(R.id.user_email);
		user_points = (TextView) view.findViewById(R.id.user_points);
		user_info = view.findViewById(R.id.user_info);
		login_btn = view.findViewById(R.id.login_btn);
		// Every clickable row shares this listener; the only id not matched in onClick, login_btn,
		// opens LoginActivity.
		int[] ids = {R.id.login_btn, R.id.edit_name, R.id.edit_email, R.id.my_order, R.id.my_undelivery,
				R.id.my_collection, R.id.my_integral, R.id.my_setting};
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		User u = ((AppContext) getActivity().getApplicationContext()).getLoginInfo();
		boolean relogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("relogin", false);
		// An empty token, or the relogin preference set to true, shows the login button and
		// forgets the shown token.
		if (u.getToken_id().length() == 0 || relogin) {
			shownToken = null;
			user_info.setVisibility(View.GONE);
			login_btn.setVisibility(View.VISIBLE);
		} else if (isrefresh || !u.getToken_id().equals(shownToken)) {
			isrefresh = false;
			shownToken = u.getToken_id();
			loadUserInfo();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both edits, request codes 1 and 2, refetch on success because the request code is not
		// consulted.
		if (resultCode == Activity.RESULT_OK) {
			loadUserInfo();
		}
	}

	@Override
	public void onClick(View v) {
		User u = ((AppContext) getActivity().getApplicationContext()).getLoginInfo();
		Intent intent;
		switch (v.getId()) {
		case R.id.edit_name:
			intent = new Intent(getActivity(), UpdateEmailActivity.class);
			// Type 2 edits the display alias and type 1 the email; each passes the current value
			// as data.
			intent.putExtra("type", 2);
			intent.putExtra("data", u.getAlias());
			startActivityForResult(intent, 2);
			return;
		case R.id.edit_email:
			intent = new Intent(getActivity(), UpdateEmailActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("data", u.getEmail());
			startActivityForResult(intent, 1);
			return;
		case R.id.my_order:
			intent = new Intent(getActivity(), MyOrderActivity.class);
			break;
		case R.id.my_undelivery:
			intent = new Intent(getActivity(), MyUndeliveryActivity.class);
			break;
		case R.id.my_collection:
			intent = new Intent(getActivity(), MyCollectionActivity.class);
			break;
		case R.id.my_integral:
			intent = new Intent(getActivity(), MyIntegralActivity.class);
			break;
		case R.id.my_setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			break;
		default:
			intent = new Intent(getActivity(), LoginActivity.class);
			break;
		}
		startActivity(intent);
		// Called right after startActivity so the slide animation applies to this transition.
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void loadUserInfo() {
		// Created on the UI thread that calls loadUserInfo, so handleMessage can update views.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					User u = (User) msg.obj;
					// Falls back to the account name when the alias is empty.
					user_name.setText(u.getAlias().length() > 0 ? u.getAlias() : u.getUser_name());
					user_email.setText(u.getEmail());
					user_points.setText("积分：" + u.getPay_points());
					user_info.setVisibility(View.VISIBLE);
					login_btn.setVisibility(View.GONE);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(getActivity());
				} else {
					// A failed or null response shows the login button, and clearing shownToken
					// makes the next resume retry.
					shownToken = null;
					user_info.setVisibility(View.GONE);
					login_btn.setVisibility(View.VISIBLE);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getActivity().getApplicationContext();
					User u = ac.getLoginInfo();
					User user = ac.userCenter(u.getToken_id());
					if (user != null && user.getErrcode() == 0) {
						// Copies the stored token onto the fresh profile before saving, so the
						// saved login info keeps the token used for the request.
						user.setToken_id(u.getToken_id());
						ac.saveLoginInfo(user);
						msg.what = 1;
					} else {
						// Covers both a null result and a nonzero error code; the handler then
						// shows the login button.
						msg.what = 0;
					}
					msg.obj = user;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
