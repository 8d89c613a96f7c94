/*
 * Shows a confirmation screen for the cart goods passed in the launching intent. The user picks a
 * delivery address, decides whether points are spent and chooses one of three payment methods; the
 * screen then places the order and hands off to that payment flow. Prices come first from the
 * Order extra and are reloaded from the server through commitData whenever AddressSelectActivity
 * returns a new address. commit sends the order request from a worker thread and posts the outcome
 * to a main-thread Handler, which sets isorder and starts Alipay, Kuaiqian or WeChat payment; when
 * the activity next resumes it is replaced by the order details screen. The steps share price,
 * integral, paypoint, pay_types, rec_id_st and address_id, and the remaining-points text in
 * tv_integral also decides how many points are sent with the order.
 */
package com.welrimex.guaten.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.alipay.android.msp.demo.Result;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Address;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.LogUtils;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.welrimex.guaten.view.MyCheckbox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.math.BigDecimal;
import java.util.List;


/**
 * Serves as the click listener for the back, address and commit views and as the checked-change
 * listener for the three payment boxes.
 */
public class ConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	LayoutInflater mInflater;
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;

	private TextView mTitleTv;
	private TextView mBackImg;
	private ImageView mOkImg;
	private Button commit;
	private CheckBox sb;
	private MyCheckbox alipay;
	private MyCheckbox weixin;
	private MyCheckbox kuaiqian;
	private TextView pay_name;
	private RelativeLayout address_layout;
	private LinearLayout address_after_select;
	/**
	 * Zero means no delivery address is chosen yet; commit refuses to place an order while it
	 * stays zero.
	 */
	private int address_id = 0;
	/**
	 * Amount shown while points are applied; updateView shows price + integral when they are not.
	 */
	private double price = 0.00;
	/**
	 * Points deduction taken from the priced order, first from getorder and later from add_order.
	 */
	private double integral = 0.00;
	// 0 = none selected, 1 = Alipay, 2 = Kuaiqian, 3 = WeChat Pay
	private int pay_types = 1;
	/**
	 * Sent with both the pricing request and the order request to name the cart records being
	 * bought.
	 */
	private String rec_id_st = "";
	private double totalPrice = 0.00;
	private List<Goods> list;
	/**
	 * Result of placing the order; its pay code or WeChat fields feed the payment step, and
	 * onResume reads its id.
	 */
	private Order order;
	/**
	 * Priced order passed in the launching intent under "order"; setupView reads it, so it must be
	 * present.
	 */
	private Order getorder;
	/**
	 * Repriced order loaded by commitData after an address change.
	 */
	private Order add_order;
	private ConfirmOrderListAdapter col;
	private ListView listview;
	/**
	 * Set only once the order request succeeds, so that the next onResume moves on to the order
	 * details.
	 */
	private boolean isorder = false;
	/**
	 * User's point balance captured in setupView, the baseline from which commit works out the
	 * points spent.
	 */
	private int paypoint = 0;
	/**
	 * Message codes for mHandler; the pay thread posts SDK_PAY_FLAG with the raw Alipay result
	 * string.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	PayReq req;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init must run before initEvents, because initEvents uses the views, list and getorder
		// that init loads.
		setContentView(R.layout.activity_order_confirm);
		req = new PayReq();
		msgApi.registerApp(APP_ID);
		init();
		initEvents();
	}

	private void init() {

		mInflater = getLayoutInflater();
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		shipping_desc = (TextView) findViewById(R.id.shipping_desc);
		shipping_name = (TextView) findViewById(R.id.shipping_name);
		mTitleTv.setText("确认订单");
		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);
		mOkImg = (ImageView) findViewById(R.id.right_img);
		sb = (CheckBox) findViewById(R.id.night_mode_btn);
		alipay = (MyCheckbox) findViewById(R.id.alipay);
		weixin = (MyCheckbox) findViewById(R.id.weixin);
		kuaiqian = (MyCheckbox) findViewById(R.id.kuaiqian);
		mOkImg.setImageResource(R.drawable.check_mark_btn);
		mOkImg.setVisibility(View.INVISIBLE);
		commit = (Button) findViewById(R.id.commit);
		pay_name = (TextView) findViewById(R.id.pay_name);
		address_layout = (RelativeLayout) findViewById(R.id.address_layout);
		listview = (ListView) findViewById(R.id.list_view);
		address_after_select = (LinearLayout) findViewById(R.id.address_after_select);
		// The list must hold at least one item: with none, the trailing-comma trim below gets a
		// negative end index and throws.
		list = (List<Goods>) getIntent().getSerializableExtra("data");
		getorder = (Order) getIntent().getSerializableExtra("order");
		AppContext appcontext = (AppContext) getApplicationContext();
		User loginuser = appcontext.getLoginInfo();
		// A non-zero address id on the logged-in user fills in that address, so the user can
		// commit without opening the address picker.
		if (loginuser.getAddress_id() != 0) {
			address_id = loginuser.getAddress_id();
			address_layout.setVisibility(View.GONE);
			address_after_select.setVisibility(View.VISIBLE);
			TextView address_name = (TextView) address_after_select
					.findViewById(R.id.address_name);
			TextView address_phone = (TextView) address_after_select
					.findViewById(R.id.address_phone);
			TextView address_address = (TextView) address_after_select
					.findViewById(R.id.address_address);
			address_name.setText(loginuser.getConsignee());
			address_phone.setText(loginuser.getAddress_phone());
			address_address.setText(loginuser.getAddress_detail());
		}

		// Comma-separated cart record ids of the goods being ordered
		for (int i = 0; i < list.size(); i++) {
			// For example, records 12 and 15 build "12,15," here, and the trim below leaves
			// "12,15".
			rec_id_st = rec_id_st + list.get(i).getRec_id() + ",";
		}
		rec_id_st = rec_id_st.substring(0, rec_id_st.length() - 1);

		// The custom status bar view is set up only from KitKat onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Once an order has been placed, returning here opens its details
		if (isorder == true) {
			// order is the one placed by commit, stored before isorder was set.
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("order_id", order.getOrder_id());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
		}
	}

	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
		address_layout.setOnClickListener(this);
		address_after_select.setOnClickListener(this);
		commit.setOnClickListener(this);
		alipay.setOnCheckedChangeListener(this);
		kuaiqian.setOnCheckedChangeListener(this);
		weixin.setOnCheckedChangeListener(this);
		// A user with zero points sees no change from the toggle; the totals stay as last drawn.
		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				AppContext appcontext = (AppContext) getApplicationContext();
				User loginuser = appcontext.getLoginInfo();
				if (loginuser.getPay_points() == 0) {
					Log.i("Confim====", loginuser.getPay_points() + "");
				} else {
					updateView(arg1);
				}

			}
		});
		// If this changes the box's state, the listener runs before setupView has loaded prices;
		// the setupView and updateView calls below redraw the totals with loaded values.
		sb.setChecked(true);

		// Checking Alipay goes through onCheckedChanged, which clears the other boxes and makes
		// pay_types 1, so Alipay is the default method.
		alipay.setChecked(true);
		kuaiqian.setChecked(false);
		weixin.setChecked(false);
		setupView();
		// Draws the points-applied state to match the box checked above, whatever the listener
		// did.
		updateView(true);
	}

	/**
	 * Repeats the price part of setupView using the repriced add_order; the adapter and paypoint
	 * are left as they were.
	 */
	private void setupView2() {
		integral = add_order.getIntegral();

		totalPrice = add_order.getGoods_amount();
		price = add_order.getGoods_amount();

		// Building from the decimal string avoids the binary expansion of the double: 12.345 stays
		// 12.345, HALF_EVEN gives 12.34, and the text reads "¥12.34元"; doubleValue drops trailing
		// zeros, so 12.50 shows as "12.5".
		BigDecimal b = new BigDecimal(Double.toString(price));

		tv_count.setText("¥" + b.setScale(2, BigDecimal.ROUND_HALF_EVEN)
				.doubleValue() + "元");
		shipping_desc.setText(add_order.getShipping_desc());
		shipping_name.setText("快递费：(¥" + add_order.getShipping_fee() + "元)");
		// Setting an already checked box fires no listener, which is why updateView is called
		// directly after it.
		sb.setChecked(true);
		updateView(true);
	}

	/**
	 * Assigned in init and read by the price-drawing methods.
	 */
	private TextView tv_count;
	private TextView tv_integral;
	private TextView shipping_desc;
	private TextView shipping_name;

	/**
	 * Binds the goods list and draws the first totals from the intent's priced order.
	 */
	private void setupView() {
		col = new ConfirmOrderListAdapter(this, list,
				R.layout.confirm_order_list_item);
		listview.setAdapter(col);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(ConfirmOrderActivity.this,
						GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				// Reads the clicked goods straight from list, since the adapter's getItem returns
				// null.
				Goods goods = list.get(position);
				bundle.putSerializable("data", goods);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtras(bundle);
				ConfirmOrderActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		integral = getorder.getIntegral();
		LogUtils.i("ConfimOrder", "+++" + integral);
		totalPrice = getorder.getGoods_amount();
		price = getorder.getGoods_amount();

		BigDecimal b = new BigDecimal(Double.toString(price));

		tv_count.setText("¥" + b.setScale(2, BigDecimal.ROUND_HALF_EVEN)
				.doubleValue() + "元");
		shipping_desc.setText(getorder.getShipping_desc());
		shipping_name.setText("快递费：(¥" + getorder.getShipping_fee() + "元)");
		AppContext appcontext = (AppContext) getApplicationContext();
		User loginuser = appcontext.getLoginInfo();

		// Captured once here, so later balance changes on the user object do not move the baseline
		// commit uses.
		paypoint = loginuser.getPay_points();
		tv_integral.setText(loginuser.getPay_points() + "");

	}

	// b: whether points are used to pay part of the price
	private void updateView(boolean b) {
		AppContext appcontext = (AppContext) getApplicationContext();
		User loginuser = appcontext.getLoginInfo();
		Log.i("Confim===2=", loginuser.getPay_points() + "");
		if (b == true) {
			BigDecimal bb = new BigDecimal(Double.toString(price));

			tv_count.setText("¥" + bb.setScale(2, BigDecimal.ROUND_HALF_EVEN)
					.doubleValue() + "元");
			// The remaining-points text is what commit later parses, so this branch sets how many
			// points the order spends.
			if (loginuser.getPay_points() - integral < 0) {
				tv_integral.setText("0");
			} else {
				tv_integral.setText((loginuser.getPay_points() - integral) + "");
			}
		} else {
			BigDecimal bc = new BigDecimal(Double.toString(price + integral));

			tv_count.setText("¥" + bc.setScale(2, BigDecimal.ROUND_HALF_EVEN)
					.doubleValue() + "元");
			tv_integral.setText(loginuser.getPay_points() + "");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void updatePayName() {
		if (pay_types == 1) {
			pay_name.setText("支付宝支付");
		} else {
			pay_name.setText("快钱支付");
		}
	}

	@Override
	public void onClick(View v) {
		// Opening the picker for either address view uses request code 42, which onActivityResult
		// handles.
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		case R.id.address_after_select: {
			Intent intent = new Intent(this, AddressSelectActivity.class);
			intent.putExtra("address_id", address_id);
			startActivityForResult(intent, 42);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
			break;
		case R.id.address_layout: {
			Intent recommend_intent = new Intent(this,
					AddressSelectActivity.class);
			startActivityForResult(recommend_intent, 42);
			recommend_intent.putExtra("address_id", 0);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
			break;
		case R.id.commit:
			// Checks run in order: an address first, then a payment method, then, for WeChat only,
			// that the client is installed.
			if (address_id == 0) {
				Toast.makeText(this, "请先选择收货地址", 3000).show();
				break;
			}
			if (pay_types == 0) {
				Toast.makeText(this, "请先选择支付方式", 3000).show();
				break;
			}
			if (pay_types == 3) {
				String appID = "YOUR_WECHAT_APP_ID";
				String appSecret = "YOUR_WECHAT_APP_SECRET";
				// The handler is built here only to ask whether the WeChat client is installed.
				UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
				if (!wxHandler.isClientInstalled()) {
					Toast.makeText(this, "你还没有安装微信", Toast.LENGTH_LONG).show();
					break;
				}
			}
			commit();
			break;
		default:
			break;
		}
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Hands the server's pay code to KuaiQianPayActivity under "data"; that screen carries out the
	 * payment.
	 */
	private void kuaiqianpay() {
		Intent recommend_intent = new Intent(this, KuaiQianPayActivity.class);
		recommend_intent.putExtra("data", order.getPay_code());
		startActivity(recommend_intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Copies the signed prepay fields the server returned in order.getCode() into req and sends it
	 * to the WeChat client through msgApi.
	 */
	private void weixinpay() {
		req.appId = order.getCode().getAppid();
		req.partnerId = order.getCode().getPartnerid();
		req.prepayId = order.getCode().getPrepayid();
		req.packageValue = order.getCode().getPackages();
		req.nonceStr = order.getCode().getNoncestr();
		req.timeStamp = order.getCode().getTimestamp();
		req.sign = order.getCode().getSign();
		msgApi.registerApp(APP_ID);
		msgApi.sendReq(req);
	}

	private void alipay() {

		try {
			// A null pay code throws from equals and lands in the catch below, which shows the
			// server-failure toast.
			if (order.getPay_code().equals("")) {
				Toast.makeText(this, "订单加载失败", Toast.LENGTH_SHORT).show();
			} else {
				final String orderInfo = order.getPay_code();

				// The Alipay SDK call blocks, so it runs off the UI thread
				Thread payThread = new Thread() {
					public void run() {
						// The SDK receives mHandler as well as the order string.
						AliPay alipay = new AliPay(ConfirmOrderActivity.this,
								mHandler);
						String result = alipay.pay(orderInfo);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						// The result has to reach the UI thread through mHandler before any toast
						// can be shown.
						mHandler.sendMessage(msg);
					}
				};

				payThread.start();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "连接服务器失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there. The status string parsed by Result chooses the toast: "9000" shows success, "8000"
	 * shows that the result is still being confirmed, and anything else shows failure.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ConfirmOrderActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ConfirmOrderActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(ConfirmOrderActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(ConfirmOrderActivity.this,
						"检查结果为：" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	private void commit() {
		// The payment method chosen at the tap; a change while the order is placed does not
		// reach this order.
		final int types = pay_types;
		// Outcome codes: 1 means an order with errcode 0, 0 means a null order or a non-zero
		// errcode, and -1 carries the AppException to show.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Set before payment starts, so returning to this screen by any route opens
					// the order details.
					isorder = true;
					if (types == 1) {
						alipay();
					} else if (types == 2) {
						kuaiqianpay();
					} else if (types == 3) {
						weixinpay();
					}
				} else if (msg.what == 0) {
					Toast.makeText(ConfirmOrderActivity.this, "获取数据失败",
							3000).show();
				} else {
					((AppException) msg.obj)
							.makeToast(ConfirmOrderActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext appcontext = (AppContext) getApplicationContext();
					User loginuser = appcontext.getLoginInfo();
					// Points spent = available points minus the remaining points shown
					if (types == 1) {
						// Points spent = paypoint minus the shown remainder: with a 50-point
						// balance and "40.0" shown, 10.0 points go with the order; with the box
						// unchecked, 50 − 50 spends none.
						order = appcontext.getOrder(
								loginuser.getToken_id(),
								rec_id_st,
								paypoint
										- Double.parseDouble(tv_integral
												.getText().toString()),
								"alipay", address_id);
					} else if (types == 2) {
						order = appcontext.getOrder(
								loginuser.getToken_id(),
								rec_id_st,
								paypoint
										- Double.parseDouble(tv_integral
												.getText().toString()),
								"kuaiqian", address_id);
					} else if (types == 3) {
						// WeChat orders go through getOrderWx, whose reply carries the code fields
						// weixinpay reads.
						order = appcontext.getOrderWx(
								loginuser.getToken_id(),
								rec_id_st,
								paypoint
										- Double.parseDouble(tv_integral
												.getText().toString()),
								"wxpay", address_id);
					}

					if (order != null && order.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = order;

					} else {
						msg.what = 0;
						msg.obj = order;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// The order field is written on this thread, and the handler reads it only after
				// this message arrives.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the address picker, request 42, is handled; its result
		// intent carries the Address under "data".
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 42:
				Address address = (Address) data.getSerializableExtra("data");
				address_layout.setVisibility(View.GONE);
				address_after_select.setVisibility(View.VISIBLE);
				address_id = address.getAddress_id();
				TextView address_name = (TextView) address_after_select
						.findViewById(R.id.address_name);
				TextView address_phone = (TextView) address_after_select
						.findViewById(R.id.address_phone);
				TextView address_address = (TextView) address_after_select
						.findViewById(R.id.address_address);
				address_name.setText(address.getConsignee());
				address_phone.setText(address.getMobile());
				// Province, city, district and street are joined with no separator.
				address_address.setText(address.getProvince_name()
						+ address.getCity_name()
						+ address.getDistrict_name() + address.getAddress());

				// Shipping cost depends on the address, so reload the prices
				commitData();

				break;
			}
		}
	}

	private void commitData() {
		// Every outcome dismisses the progress dialog first, so the dialog shown below always
		// closes.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					setupView2();
				} else if (msg.what == 0) {
					Toast.makeText(ConfirmOrderActivity.this, "获取数据失败",
							3000).show();
				} else {
					((AppException) msg.obj)
							.makeToast(ConfirmOrderActivity.this);
				}
			}
		};

		String text = "加载中...";
		// Shown before the thread starts and blocks the screen until the pricing reply arrives.
		ProgressDialogUtils.createProgressDialog(this, text,
				getProgressBarDrawable()).show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext appcontext = (AppContext) getApplicationContext();
					User loginuser = appcontext.getLoginInfo();
					add_order = appcontext.getShoppingPrice(
							loginuser.getToken_id(), rec_id_st, address_id);
					if (add_order != null && add_order.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = add_order;
					} else {
						msg.what = 0;
						msg.obj = add_order;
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
	 * Spinner for the loading dialog, drawn in the theme colour.
	 */
	private Drawable getProgressBarDrawable() {
		int color = getResources().getColor(R.color.theme_color);
		Drawable drawable = new CircularProgressDrawable.Builder(this)
				.color(color).build();
		return drawable;
	}

	/**
	 * Binds each Goods into one row showing name, price, usable points, quantity and thumbnail.
	 */
	private class ConfirmOrderListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;
		private List<Goods> listItems;
		private int itemViewResource;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public ConfirmOrderListAdapter(Context context, List<Goods> data,
				int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
			this.itemViewResource = resource;
			this.listItems = data;
			imageLoader = ImageLoader.getInstance();
			// Sets up the shared ImageLoader with its default configuration each time an adapter
			// is created.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// One placeholder stands in while loading and for empty or failed images; RGB_565
			// stores two bytes per pixel, half of ARGB_8888.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_shopping_bg)
					.showImageForEmptyUri(R.drawable.default_shopping_bg)
					.showImageOnFail(R.drawable.default_shopping_bg)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		public int getCount() {
			return listItems.size();
		}

		/**
		 * Item clicks index list directly, so this adapter gives no item or id.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View contentView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Inflates a row only when there is none to reuse; reused rows bring their held views
			// back through the tag.
			if (contentView == null) {
				contentView = listContainer.inflate(itemViewResource, null);
				listItemView = new ListItemView();
				listItemView.goods_name = (TextView) contentView
						.findViewById(R.id.goods_name);
				listItemView.count = (TextView) contentView
						.findViewById(R.id.count);
				listItemView.goods_price = (TextView) contentView
						.findViewById(R.id.goods_price);
				listItemView.goods_integral = (TextView) contentView
						.findViewById(R.id.goods_integral);
				listItemView.goods_thumb = (ImageView) contentView
						.findViewById(R.id.goods_thumb);
				contentView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) contentView.getTag();
			}
			Goods list = listItems.get(position);
			listItemView.goods_name.setText(list.getGoods_name());
			listItemView.goods_price.setText("¥" + list.getGoods_price());
			listItemView.goods_integral.setText("可用" + list.getIntegral()
					+ "积分");
			listItemView.count.setText("X" + list.getGoods_number());
			// Keeps the bound Goods on the name view so the row's data can be reached from its
			// views.
			listItemView.goods_name.setTag(list);

			imageLoader.displayImage(list.getGoods_thumb(),
					listItemView.goods_thumb, options);
			return contentView;
		}

		class ListItemView {
			public TextView goods_name;
			public TextView count;
			public TextView goods_price;
			public TextView goods_integral;
			public ImageView goods_thumb;
		}
	}

	// Keeps the payment options mutually exclusive
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When unchecking another box calls back here with false, pay_types becomes 0, so each
		// checked branch assigns pay_types after its two setChecked(false) calls. Unchecking the
		// only checked box leaves 0, and commit then asks for a payment method.
		switch (buttonView.getId()) {
		case R.id.alipay:
			if (isChecked) {
				kuaiqian.setChecked(false);
				weixin.setChecked(false);
				pay_types = 1;
			} else {
				pay_types = 0;
			}
			break;
		case R.id.kuaiqian:
			if (isChecked) {
				alipay.setChecked(false);
				weixin.setChecked(false);
				pay_types = 2;
			} else {
				pay_types = 0;
			}
			break;
		case R.id.weixin:
			if (isChecked) {
				kuaiqian.setChecked(false);
				alipay.setChecked(false);
				pay_types = 3;
			} else {
				pay_types = 0;
			}
			break;

		default:
			break;
		}
	}
}
