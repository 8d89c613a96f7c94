/*
 * Shows the guide pages: onCreate sets the splash layout, then initViewPager hands three image
 * resources and one inflated extra page to GuideContoler, whose button opens MainActivity.
 */
package com.welrimex.guaten.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.welrimex.guaten.R;
import com.zhy.guidepagerlib.GuideContoler;

public class GuideActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		initViewPager();
	}
	
	private void initViewPager() {
		
		final GuideContoler contoler = new GuideContoler(GuideActivity.this);
		contoler.setmShapeType(GuideContoler.ShapeType.RECT);


		int[] ids = new int[] { R.drawable.guide_1, R.drawable.guide_2,R.drawable.guid_3};
		View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.pager_four,  null);
		// The extra page's view must be inflated before it is passed here, and its bt_login button
		// is looked up from that same view next.
		contoler.init(ids, view);
		view.findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				// Finishing after the transition drops the guide from the back stack, so Back from
				// MainActivity does not return to it.
				finish();
			}
		});
	}
	
}
