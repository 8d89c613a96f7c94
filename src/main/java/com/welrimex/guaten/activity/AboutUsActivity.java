/*
 * Shows the about screen, with a back button and the installed version name from
 * AppContext.getPackageInfo.
 */
package com.welrimex.guaten.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.utils.SystemBarUtil;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.title_tv)).setText("关于我们");
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.about_version)).setText("版本 "
				+ ((AppContext) getApplication()).getPackageInfo().versionName);
		// SystemBarUtil gets the layout's status_bar view only on API 19 (KitKat) and later; on
		// older versions it stays as laid out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
	}
}
