/*
 * Shows one goods item and lets the user add it to the cart, collect it, buy it at once or open
 * its comments. It starts from the Goods passed as "data"; loadData then fetches fresh details on
 * a background thread, and a main-thread Handler fills the views. commit runs the cart, collect
 * and buy-now calls the same way behind a progress dialog, turning the server's errcode into a
 * message code for its Handler. Both use the login token from AppContext, and the buttons act on
 * the passed item's goods_id until the fetch replaces goods.
 */
package com.welrimex.guaten.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.SystemBarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

/**
 * 商品详情：按 goods_id 重新取商品，可加入购物车、收藏、立即购买、查看评价
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The cast requires back_img in this layout to be a TextView or a subclass of it.
	 */
	private TextView title_tv, back_img, goods_name, shop_price, market_price, goods_brief, comments;
	private ImageView goods_thumb;
	/**
	 * Starts as the item from the intent; the views keep their laid-out content until a successful
	 * fetch replaces this item and setupView runs.
	 */
	private Goods goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		// A Goods must arrive under "data"; before the fetch only its goods_id is read.
		goods = (Goods) getIntent().getSerializableExtra("data");
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("商品详情");
		back_img = (TextView) findViewById(R.id.back_img);
		goods_thumb = (ImageView) findViewById(R.id.goods_thumb);
		goods_name = (TextView) findViewById(R.id.goods_name);
		shop_price = (TextView) findViewById(R.id.shop_price);
		market_price = (TextView) findViewById(R.id.market_price);
		goods_brief = (TextView) findViewById(R.id.goods_brief);
		comments = (TextView) findViewById(R.id.comments);
		back_img.setOnClickListener(this);
		comments.setOnClickListener(this);
		findViewById(R.id.add_cart).setOnClickListener(this);
		findViewById(R.id.collect).setOnClickListener(this);
		findViewById(R.id.buy_now).setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
		loadData();
	}

	private void setupView() {
		goods_name.setText(goods.getGoods_name());
		shop_price.setText("¥" + goods.getShop_price());
		market_price.setText("¥" + goods.getMarket_price());
		market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		goods_brief.setText(goods.getGoods_brief());
		ImageLoader.getInstance().displayImage(goods.getGoods_thumb(), goods_thumb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		case R.id.comments:
			Intent intent = new Intent(this, CommentsListActivity.class);
			// CommentsListActivity receives only the goods id, under "id".
			intent.putExtra("id", goods.getGoods_id());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.add_cart:
		case R.id.collect:
		case R.id.buy_now:
			// The three actions share commit, which tells them apart by the view id.
			commit(v.getId());
			break;
		}
	}

	private void loadData() {
		// The Handler is created on the main thread, so handleMessage runs there and can touch
		// views; the worker thread only builds the message.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// what 1 means success with the Goods in obj, 0 means a null result or a non-zero
				// errcode, and any other value means an AppException in obj.
				if (msg.what == 1) {
					goods = (Goods) msg.obj;
					setupView();
				} else if (msg.what == 0) {
					Toast.makeText(GoodsDetailActivity.this, "获取数据失败", 3000).show();
				} else {
					((AppException) msg.obj).makeToast(GoodsDetailActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					Goods g = ac.getGoodsPushDetail(u.getToken_id(), goods.getGoods_id());
					// Success needs a non-null result with errcode 0; errcode 3, for example,
					// gives what 0 and the failure toast, and goods is left as it was.
					msg.what = g != null && g.getErrcode() == 0 ? 1 : 0;
					msg.obj = g;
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
	 * 加入购物车、收藏或立即购买。msg.what 1 成功，2 未登录（转到登录），0 失败，-1 异常
	 */
	private void commit(final int action) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The dialog is dismissed first, whatever the outcome.
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					if (action == R.id.add_cart) {
						Toast.makeText(GoodsDetailActivity.this, "已加入购物车", 3000).show();
					} else if (action == R.id.collect) {
						Toast.makeText(GoodsDetailActivity.this, "收藏成功", 3000).show();
					} else {
						// For buy now, the Order's fields fill a one-item list with quantity 1,
						// matching the count of 1 sent to getShoppingPriceBuynow.
						Order order = (Order) msg.obj;
						Goods g = new Goods();
						g.setGoods_id(goods.getGoods_id());
						g.setRec_id(order.getRec_id());
						g.setGoods_name(order.getGoods_name());
						g.setGoods_price(order.getGoods_price());
						g.setIntegral(order.getIntegral_goods());
						g.setGoods_thumb(order.getGoods_thumb());
						g.setGoods_number(1);
						List<Goods> g_list = new ArrayList<Goods>();
						g_list.add(g);
						Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity.class);
						Bundle bundle = new Bundle();
						// The list is an ArrayList, which is Serializable, so the cast holds.
						bundle.putSerializable("data", (Serializable) g_list);
						bundle.putSerializable("order", order);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				} else if (msg.what == 2) {
					startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else if (msg.what == 0) {
					Toast.makeText(GoodsDetailActivity.this, "操作失败", 3000).show();
				} else {
					((AppException) msg.obj).makeToast(GoodsDetailActivity.this);
				}
			}
		};
		// The dialog is shown before the thread starts and closed in handleMessage.
		ProgressDialogUtils.createProgressDialog(this, "加载中...", getProgressBarDrawable()).show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					int errcode;
					if (action == R.id.buy_now) {
						// goods_id is sent as a string for the str_id parameter, together with the
						// stored default address id and a count of 1.
						Order order = ac.getShoppingPriceBuynow(u.getToken_id(),
								goods.getGoods_id() + "", u.getAddress_id(), 1);
						// A null order is given errcode -1, so it ends up as the failure case
						// below; the same holds for a null Code.
						errcode = order == null ? -1 : order.getErrcode();
						msg.obj = order;
					} else {
						Code code = action == R.id.add_cart
								? ac.getAddCart(u.getToken_id(), goods.getGoods_id(), 1)
								: ac.getAddCollection(u.getToken_id(), goods.getGoods_id(), 1);
						errcode = code == null ? -1 : code.getErrcode();
						// Only a successful add fetches the cart again; an AppException from this
						// second call reaches the catch below, so the action is then reported
						// through makeToast even though the add went through.
						if (action == R.id.add_cart && errcode == 0) {
							// 回到主界面时购物车标签上显示的数量
							GoodsList cart = ac.getGoodsList(u.getToken_id());
							if (cart != null && cart.getErrcode() == 0) {
								// The count is the number of entries in the list, not the sum of
								// their quantities; two lines of 3 items each store 2.
								getSharedPreferences("shopcart", MODE_PRIVATE).edit()
										.putInt("cartnumber", cart.getGoodslist().size()).commit();
							}
						}
					}
					// errcode 0 becomes 1 (success), 1 becomes 2 (open the login screen), and
					// anything else, including -1 for a null result, becomes 0.
					msg.what = errcode == 0 ? 1 : errcode == 1 ? 2 : 0;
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
	 * Circular spinner in the theme color, shown in the progress dialog.
	 */
	private Drawable getProgressBarDrawable() {
		int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(this).color(color).build();
	}
}
