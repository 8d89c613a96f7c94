/*
 * Shows one order's details. onCreate reads the order id from the launching intent, sets up the
 * title bar and back button, then calls loadData. loadData fetches the order on a background
 * thread and posts the result to a Handler on the main thread. On success the handler passes the
 * first order of the returned list to setupView, which fills the status label, number, time,
 * address, amounts and one inflated row per goods item; otherwise it shows a toast.
 */
package com.welrimex.guaten.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.OrderList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.SystemBarUtil;

/**
 * 订单详情（extra "order_id"）：状态、商品、收货地址和金额
 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * Indexed directly by Order.shipping_status, but only when the order is outside order_status 2
	 * to 4 and pay_status is neither 0 nor 1; e.g. shipping_status 1 selects the second entry.
	 */
	private static final String[] SHIPPING_STATUS = {"未发货", "待收货", "交易完成", "备货中", "待收货(部分商品)", "发货中"};
	/**
	 * Only indexes 2 to 4 are ever read, because setupView checks that range first; the two
	 * leading empty strings line the real labels up with those order_status values.
	 */
	private static final String[] ORDER_STATUS = {"", "", "已取消", "无效订单", "退货"};

	private int order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Defaults to 0 when the intent carries no extra, and the value is sent unchanged to the
		// detail request.
		order_id = getIntent().getIntExtra("order_id", 0);
		((TextView) findViewById(R.id.title_tv)).setText("订单详情");
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
		// Called after setContentView because setupView later looks up views in this layout.
		loadData();
	}

	private void setupView(Order order) {
		String status;
		// order_status 2 to 4 takes precedence over payment and shipping; e.g. order_status 3 with
		// pay_status 0 still shows ORDER_STATUS[3], not the awaiting-payment label.
		if (order.getOrder_status() >= 2 && order.getOrder_status() <= 4) {
			status = ORDER_STATUS[order.getOrder_status()];
		} else if (order.getPay_status() == 0) {
			status = "待付款";
		} else if (order.getPay_status() == 1) {
			status = "付款中";
		} else {
			// Reached only when pay_status is neither 0 nor 1; e.g. order_status 0, pay_status 2,
			// shipping_status 2 shows SHIPPING_STATUS[2].
			status = SHIPPING_STATUS[order.getShipping_status()];
		}
		((TextView) findViewById(R.id.order_status)).setText(status);
		((TextView) findViewById(R.id.order_sn)).setText("订单编号：" + order.getOrder_sn());
		((TextView) findViewById(R.id.order_time)).setText("下单时间：" + order.getAdd_time());
		((TextView) findViewById(R.id.address_name)).setText(order.getConsignee());
		((TextView) findViewById(R.id.address_phone)).setText(order.getMobile());
		((TextView) findViewById(R.id.address_address)).setText(order.getAddress());
		((TextView) findViewById(R.id.goods_amount)).setText("商品金额：¥" + order.getGoods_amount());
		((TextView) findViewById(R.id.order_amount)).setText("应付金额：¥" + order.getOrder_amount());
		LinearLayout goods_list = (LinearLayout) findViewById(R.id.goods_list);
		for (Goods goods : order.getGoodslist()) {
			// Inflated against goods_list with attachToRoot false so the parent's layout params
			// apply, then added explicitly below; each call appends rows without clearing earlier
			// ones.
			View item = LayoutInflater.from(this).inflate(R.layout.my_order_unpay_listview_item, goods_list, false);
			((TextView) item.findViewById(R.id.goods_name)).setText(goods.getGoods_name());
			((TextView) item.findViewById(R.id.goods_price)).setText("¥" + goods.getGoods_price());
			((TextView) item.findViewById(R.id.goods_number)).setText("X" + goods.getGoods_number());
			ImageLoader.getInstance().displayImage(goods.getGoods_thumb(), (ImageView) item.findViewById(R.id.goods_thumb));
			goods_list.addView(item);
		}
	}

	private void loadData() {
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread, so handleMessage may update views.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					setupView(((OrderList) msg.obj).getOrderlist().get(0));
				} else if (msg.what == 0) {
					Toast.makeText(OrderDetailActivity.this, "获取数据失败", 3000).show();
				} else {
					((AppException) msg.obj).makeToast(OrderDetailActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					OrderList ol = ac.getMyOrderDetail(u.getToken_id(), order_id);
					// what becomes 1 only for a non-null list with errcode 0; a null result or any
					// other errcode gives 0, and the handler then shows a fixed toast without
					// reading obj.
					msg.what = ol != null && ol.getErrcode() == 0 ? 1 : 0;
					msg.obj = ol;
				} catch (AppException e) {
					e.printStackTrace();
					// -1 sends the handler to its last branch, which casts obj back to
					// AppException to show that exception's own toast.
					msg.what = -1;
					msg.obj = e;
				}
				// Sent on every path, because the catch sets what and obj before falling through
				// to here.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
