/*
 * Shows the signed-in user's orders awaiting receipt as a pull-to-refresh list, where each row
 * holds a nested list of that order's goods. onResume resets to page 1 and calls loadData, whose
 * background thread fetches a page through AppContext and posts a result code to a Handler; the
 * handler then fills the container with the list, an empty page or an error page. Pulling down
 * refetches page 1 into goodslist, and pulling up fetches the next page into morelist and appends
 * it. The shared page counter and goodslist tie these paths together, and a row's payment button
 * confirms receipt through commit before it can open the evaluation screen.
 */
package com.welrimex.guaten.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.OrderList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.welrimex.guaten.view.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @類名稱 : MyUndeliveryActivity
 * @類描述 : 我的待收货列表
 *
 */
public class MyUndeliveryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Inflated list page that init builds and places in viewContainer.
	 */
	private View view;
	/**
	 * Adapter over goodslist's orders; initRefresh and initLoadMore hand it the updated list.
	 */
	private GlobalViewAdapter gva;
	/**
	 * Shared with the inner goods adapter, so init must run before any goods row is bound.
	 */
	private ImageLoader imageLoader;// 载入图片
	/**
	 * Built in init: the same default image shows while loading, for an empty URI and on failure,
	 * and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	private ListView listview;
	/**
	 * Orders currently shown. loadData and refresh replace it with a freshly fetched page,
	 * initLoadMore appends later pages to its order list, and onLoadMore counts that list to
	 * decide whether to fetch more.
	 */
	private OrderList goodslist;
	/**
	 * Holds only the page most recently fetched by loadMore, until initLoadMore copies its orders
	 * into goodslist.
	 */
	private OrderList morelist;
	/**
	 * Reassigned for every bound row, so it holds only the inner adapter made last; each nested
	 * list keeps its own instance.
	 */
	private ItemViewAdapter iva;
	/**
	 * Host whose single child is swapped between the loading view, the list page, the no-data page
	 * and the error page; each swap removes the old child first.
	 */
	private LinearLayout viewContainer;
	private TextView mTitleTv; // 頂部標題
	private TextView mBackImg; // 返回鍵
	private ImageView mRightImg; // 右鍵
	private View loadingview;
	/**
	 * Set to true once commit's receipt confirmation succeeds.
	 */
	private boolean affirm = false;
	/**
	 * One-based page sent with each request; onResume, pull-to-refresh and the reload button set
	 * it back to 1, and onLoadMore raises it before loadMore reads it.
	 */
	private int page = 1; // 默认页数为1

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts with the loading layout, whose container is refilled once the first page arrives.
		setContentView(R.layout.progress_loading_view);

		// The header views must be found first, because initEvents attaches the back listener to
		// mBackImg.
		initLoadingview();
		initEvents();
	}

	// 初始化loadingview
	private void initLoadingview() {
		loadingview = this.findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) findViewById(R.id.container);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("待收货");
		mBackImg = (TextView) findViewById(R.id.back_img);
		mRightImg = (ImageView) findViewById(R.id.right_img);
		mBackImg.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.INVISIBLE);
		// On KitKat and later the status_bar view is passed to SystemBarUtil; older versions skip
		// that step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
	}

	/**
	 * Builds the list page after a load returns orders. It sets up the image loader and display
	 * options that both adapters use, binds goodslist's order list to a new GlobalViewAdapter,
	 * hooks pull-to-refresh to MyListener and then replaces whatever the container held, normally
	 * the loading view. Every non-empty loadData result, including each return via onResume,
	 * builds a fresh page and adapter this way.
	 */
	private void init() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_shopping_bg)
				.showImageForEmptyUri(R.drawable.default_shopping_bg)
				.showImageOnFail(R.drawable.default_shopping_bg)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		view = LayoutInflater.from(MyUndeliveryActivity.this).inflate(
				R.layout.activity_my_order_unpay, null);
		listview = (ListView) view.findViewById(R.id.listview);
		gva = new GlobalViewAdapter(MyUndeliveryActivity.this,
				goodslist.getOrderlist(),
				R.layout.my_order_delivery_listview_item);
		listview.setDividerHeight(0);
		listview.setAdapter(gva);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(new MyListener());

		viewContainer.removeAllViews();
		viewContainer.addView(view);
	}

	/**
	 * Runs after refresh has replaced goodslist; the adapter still holds the old, cleared list
	 * until it is pointed at the new one here.
	 */
	private void initRefresh() {
		gva.setList(goodslist.getOrderlist());
	}

	/**
	 * Appends the just-fetched page after the orders already shown, keeping earlier pages, then
	 * rebinds the adapter. For example, 8 orders shown plus 3 fetched leaves 11, so at page 2 the
	 * next onLoadMore sees 11 < 16 and stops.
	 */
	private void initLoadMore() {
		for (int i = 0; i < morelist.getOrderlist().size(); i++) {
			Order order = new Order();
			order = morelist.getOrderlist().get(i);
			goodslist.getOrderlist().add(order);
		}
		gva.setList(goodslist.getOrderlist());
	}

	private void initEvents() {
		mBackImg.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, so coming back from the evaluation or detail screens
		// reloads the list from its first page.
		page = 1;
		loadData();
	}

	/**
	 * Only the back arrow is registered in initEvents, so it is the only id handled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		}
	}

	// 初始化无数据页面
	private void initNoData() {
		// 请求完成以后的无数据页
		View loadView = LayoutInflater.from(MyUndeliveryActivity.this).inflate(
				R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Empty-state page, shown when a load succeeds with no orders; it takes over the whole
		// container.
		View netErroView = LayoutInflater.from(MyUndeliveryActivity.this)
				.inflate(R.layout.progress_no_data, null);

		TextView tv = (TextView) netErroView.findViewById(R.id.no_data_text);
		tv.setText("您还没有待收货订单，赶紧去逛吧...");
		ImageView iv = (ImageView) netErroView.findViewById(R.id.net_erro_img);
		iv.setImageResource(R.drawable.daishouhua);
		Button btn = (Button) netErroView.findViewById(R.id.reload_btn);
		tv.setVisibility(View.VISIBLE);
		btn.setVisibility(View.VISIBLE);
		iv.setVisibility(View.VISIBLE);
		btn.setText("赶紧去逛");

		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}

		// The button sets the static MainActivity.mIndex to 0 before starting MainActivity.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.mIndex = 0;
				Intent shop_intent = new Intent(MyUndeliveryActivity.this,
						MainActivity.class);
				MyUndeliveryActivity.this.startActivity(shop_intent);
			}
		});
	}

	// 初始化无网络连接页面
	private void initNetErro() {
		// 请求完成以后的无网络连接页
		final View loadView = LayoutInflater.from(MyUndeliveryActivity.this)
				.inflate(R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Error page used by every failed load, refresh and load-more; it replaces the container's
		// content, including the list if one was shown.
		View netErroView = LayoutInflater.from(MyUndeliveryActivity.this)
				.inflate(R.layout.progress_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		netErroView.findViewById(R.id.net_erro_img)
				.setVisibility(View.VISIBLE);

		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the loading view first and loads from the first page. loadData's handler
				// then replaces it with the list, the no-data page or this error page again.
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					page = 1;
					loadData();
				}

			}
		});

		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}

	/**
	 * 
	 * @类名称 : ItemViewAdapter
	 * @类描述 : 我的订单列表项适配器
	 * 
	 */
	private class ItemViewAdapter extends BaseAdapter {
		/**
		 * Adapter for the goods inside one order, bound to each outer row's nested ListView.
		 */
		private Context context; // 运行上下文
		private List<Goods> listItems; // 商品列表集合
		private LayoutInflater listContainer; // 视图容器
		private int itemViewResource; // 列表项视图

		class ListItemView { // 自定义控件集合
			private ListView listview; // 商品列表(里层嵌套列表)
			public TextView goods_name;
			public TextView order_price;
			public TextView order_status;
			public TextView order_payment;
			public TextView goods_price;
			public TextView order_date;
			public TextView order_logistics;
			public ImageView goods_thumb;
			public TextView goods_number;
		}

		public ItemViewAdapter(Context context, List<Goods> data,
				int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
			this.itemViewResource = resource;
			// Keeps the given list reference as it is, so the row reflects that order's own goods.
			listItems = data;
		}

		public int getCount() {
			return listItems.size();
		}

		/**
		 * Returns null; the click listeners read the order from their closure instead of through
		 * getItem.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setList(List<Goods> alObjects) {
			this.listItems = alObjects;
			notifyDataSetChanged();
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Views are inflated and looked up only when no recycled view is given; a recycled
			// view carries its ListItemView in its tag, so the lookups are skipped.
			if (convertView == null) {
				convertView = listContainer.inflate(this.itemViewResource, null);// 获取list_items视图容器
				listItemView = new ListItemView();
				listItemView.goods_name = (TextView) convertView
						.findViewById(R.id.goods_name);
				listItemView.goods_price = (TextView) convertView
						.findViewById(R.id.goods_price);
				listItemView.goods_number = (TextView) convertView
						.findViewById(R.id.goods_number);
				listItemView.goods_thumb = (ImageView) convertView
						.findViewById(R.id.goods_thumb);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			Goods list = listItems.get(position);
			listItemView.goods_name.setText(list.getGoods_name());
			// Uses the loader and options set up in init; the placeholder shows until the
			// thumbnail arrives.
			imageLoader.displayImage(list.getGoods_thumb(),
					listItemView.goods_thumb, options);
			// Price and quantity get prefixes, so a price of 12.5 and quantity 2 read ¥12.5 and
			// X2.
			listItemView.goods_price.setText("¥" + list.getGoods_price());
			listItemView.goods_number.setText("X" + list.getGoods_number());
			return convertView;
		}
	}

	/**
	 * 
	 * @类名称 : GlobalViewAdapter
	 * @类描述 : 订单列表适配器
	 * 
	 */
	private class GlobalViewAdapter extends BaseAdapter {
		/**
		 * Adapter for the outer list; each row shows one order and nests its goods in an inner
		 * list.
		 */
		private Context context; // 运行上下文
		private List<Order> listItems; // 订单集合
		private LayoutInflater listContainer; // 视图容器
		private int itemViewResource; // 列表项视图

		// 自定义控件集合
		class ListItemView {
			private ListView listview;
			public TextView order_date;
			public TextView order_status;
			public TextView order_logistics;
			public TextView order_price;
			public TextView order_payment;
			public TextView money;
			public TextView jf;
		}

		public GlobalViewAdapter(Context context, List<Order> data,
				int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
			this.itemViewResource = resource;
			listItems = data;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Takes the list by reference and redraws; initLoadMore passes the same list it has just
		 * appended to.
		 */
		public void setList(List<Order> alObjects) {
			this.listItems = alObjects;
			notifyDataSetChanged();
		}

		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Same holder pattern as the goods adapter: lookups happen once per inflated row and
			// are reused through the tag.
			if (convertView == null) {
				convertView = listContainer.inflate(this.itemViewResource, null);// 获取list_items视图容器
				listItemView = new ListItemView();
				listItemView.order_status = (TextView) convertView
						.findViewById(R.id.order_status);
				listItemView.order_date = (TextView) convertView
						.findViewById(R.id.order_time);
				listItemView.order_price = (TextView) convertView
						.findViewById(R.id.order_price);
				listItemView.order_logistics = (TextView) convertView
						.findViewById(R.id.order_logistics);
				listItemView.order_payment = (TextView) convertView
						.findViewById(R.id.order_payment);
				listItemView.listview = (ListView) convertView
						.findViewById(R.id.listview);
				listItemView.money = (TextView) convertView
						.findViewById(R.id.money);
				listItemView.jf = (TextView) convertView.findViewById(R.id.jf);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// 设置属性
			final Order list = listItems.get(position);
			listItemView.order_date.setText(list.getOrder_time());
			// Shipping codes 0 to 5 choose a label; any other code leaves the label text as it
			// was.
			switch (list.getShipping_status()) {
			case 0:
				listItemView.order_status.setText("未发货");
				break;
			case 1:
				listItemView.order_status.setText("已发货");
				break;
			case 2:
				listItemView.order_status.setText("已收货");
				break;
			case 3:
				listItemView.order_status.setText("备货中");
				break;
			case 4:
				listItemView.order_status.setText("已发货(部分商品)");
				break;
			case 5:
				listItemView.order_status.setText("发货中(处理分单)");
				break;

			default:
				break;

			}
			// Paid amount and points are shown as given, while the goods amount gets a 元 suffix,
			// so 99 reads 99元.
			listItemView.money.setText("¥" + list.getMoney_paid());
			listItemView.jf.setText("" + list.getIntegral());
			listItemView.order_price.setText(list.getGoods_amount() + "元");
			// Pay status codes 0 to 2 set the button label. A tap confirms receipt unless the
			// label has become "评论".
			switch (list.getPay_status()) {
			case 0:
				listItemView.order_payment.setText("立即付款");
				break;
			case 1:
				listItemView.order_payment.setText("付款中");
				break;
			case 2:
				listItemView.order_payment.setText("确认收货");
				break;
			default:
				break;
			}
			// Opens OrderDeliveryActivity for this order; the no-animation flag is set, then
			// overridePendingTransition applies the slide from the right.
			listItemView.order_logistics
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent activity_intent = new Intent(
									MyUndeliveryActivity.this,
									OrderDeliveryActivity.class
											).addFlags(
											Intent.FLAG_ACTIVITY_NO_ANIMATION);
							activity_intent.putExtra("order_id",
									list.getOrder_id());
							startActivity(activity_intent);
							overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					});
			listItemView.order_payment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button's own label tells whether this order's receipt is confirmed: a
					// successful commit relabels only the tapped button, so only that order goes
					// on to the evaluation screen.
					if (!"评论".equals(((TextView) v).getText().toString())) {
						commit(list.getOrder_id(),v);
					} else {
						// The cast needs the order's goods list itself to be Serializable; it
						// travels under "data" together with the order id.
						Intent activity_intent = new Intent(
								MyUndeliveryActivity.this,
								GoodsEvaluateActivity.class
										).addFlags(
										Intent.FLAG_ACTIVITY_NO_ANIMATION);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data",
								(Serializable) list.getGoodslist());
						activity_intent.putExtras(bundle);
						activity_intent.putExtra("order_id",
								list.getOrder_id());
						startActivity(activity_intent);
						overridePendingTransition(
								R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				}
			});
			// 加上嵌套的listview
			iva = new ItemViewAdapter(MyUndeliveryActivity.this,
					listItems.get(position).getGoodslist(),
					R.layout.my_order_unpay_listview_item);
			// A new inner adapter is built on each bind, so a recycled row always shows the
			// current order's goods.
			listItemView.listview.setDividerHeight(0);
			listItemView.listview.setAdapter(iva);
			// Stops the nested list from taking focus away from the outer row.
			listItemView.listview.setFocusable(false);
			listItemView.listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(
									MyUndeliveryActivity.this,
									OrderDetailActivity.class);
							// 内层列表的位置是商品位置，订单号取自当前订单
							intent.putExtra("order_id",
									list.getOrder_id());
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					});
			return convertView;
		}
	}

	/**
	 * Refetches page 1 for pull-to-refresh. The handler is created on the calling main thread, so
	 * its result runs there: success points the adapter at the new goodslist and ends the refresh,
	 * while any failure swaps in the error page.
	 */
	private void refresh(final PullToRefreshLayout pullToRefreshLayout) {
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					initRefresh();
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				} else if (msg.what == 0) {
					Toast.makeText(MyUndeliveryActivity.this, "获取数据失败",
							3 * 1000).show();
					initNetErro();
				} else {
					((AppException) msg.obj)
							.makeToast(MyUndeliveryActivity.this);
					initNetErro();
				}
			}
		};

		// 获取数据
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					// Replaces goodslist from this thread; the handler reads it only after the
					// message arrives.
					goodslist = ac.getMyUndeliveryList(u.getToken_id(), page);
					if (goodslist != null
							&& goodslist.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = goodslist;
					} else {
						msg.what = 0;
						msg.obj = goodslist;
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
	 * Fetches the page that onLoadMore has just advanced to into morelist, leaving goodslist
	 * untouched until initLoadMore merges it on success.
	 */
	private void loadMore(final PullToRefreshLayout pullToRefreshLayout) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					initLoadMore();
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else if (msg.what == 0) {
					Toast.makeText(MyUndeliveryActivity.this, "获取数据失败",
							3 * 1000).show();
					initNetErro();
				} else {
					((AppException) msg.obj)
							.makeToast(MyUndeliveryActivity.this);
					initNetErro();
				}
			}
		};
		// 获取数据
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					morelist = ac.getMyUndeliveryList(u.getToken_id(), page);
					if (morelist != null
							&& morelist.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = morelist;
					} else {
						msg.what = 0;
						msg.obj = morelist;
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

	// 刷新监听
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Goes back to page 1 and empties the shown list at once, so the rows clear while the
			// new page loads.
			page = 1;
			goodslist.getOrderlist().clear();
			gva.notifyDataSetChanged();
			refresh(pullToRefreshLayout);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Fewer orders than page times 8 means the last fetch came back short, so no request
			// is made. With page 1 and 5 orders, 5 < 8 stops here; with 8 orders, page becomes 2
			// and loadMore runs.
			if (goodslist.getOrderlist().size() < page * 8) {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				Toast.makeText(MyUndeliveryActivity.this, "已加载完全部内容", Toast.LENGTH_SHORT).show();
			} else {
				page++;
				loadMore(pullToRefreshLayout);
			}
		}
	}

	/**
	 * Loads the current page for a full display, called from onResume and from the error page's
	 * reload button after each sets page to 1. A non-empty result builds the list page through
	 * init, an empty one shows the no-data page, and failures show the error page.
	 */
	private void loadData() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					if (goodslist.getOrderlist().size() > 0) {
						init();
					} else {
						initNoData();
					}
				} else if (msg.what == 0) {
					Toast.makeText(MyUndeliveryActivity.this, "获取数据失败",
							3 * 1000).show();
					initNetErro();
				} else {
					((AppException) msg.obj)
							.makeToast(MyUndeliveryActivity.this);
					initNetErro();
				}
			}
		};
		// 获取数据
		new Thread() {
			public void run() {
				// what is 1 for success, 0 for a null result or a nonzero error code, and -1 for
				// an AppException, which the handler uses to show its own toast.
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					goodslist = ac.getMyUndeliveryList(u.getToken_id(), page);
					if (goodslist != null
							&& goodslist.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = goodslist;
					} else {
						msg.what = 0;
						msg.obj = goodslist;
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
	 * Confirms receipt of the order with this id on a background thread, with a progress dialog
	 * open until the result arrives. v is the tapped payment button, and only its label changes on
	 * success.
	 */
	private void commit(final int id, final View v) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Dismissed first, so every outcome, an exception included, closes the dialog.
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					TextView tv = (TextView) v;
					affirm = true;
					tv.setText("评论");
				} else if (msg.what == 0) {
					Toast.makeText(MyUndeliveryActivity.this, "确认收货失败",
							3 * 1000).show();
				} else {
					((AppException) msg.obj).makeToast(MyUndeliveryActivity.this);
				}
			}
		};
		ProgressDialogUtils
				.createProgressDialog(MyUndeliveryActivity.this, "加载中...",
						getProgressBarDrawable()).show();
		// 提交
		new Thread() {
			public void run() {
				Message msg = new Message();
				Code code = null;
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					code = ac.affirmReceived(u.getToken_id(),id);
					if (code != null
							&& code.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = code;
					} else {
						msg.what = 0;
						msg.obj = code;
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
	 * Builds the circular spinner in the theme color for commit's progress dialog.
	 */
	private Drawable getProgressBarDrawable() {
		int color = this.getResources().getColor(R.color.theme_color);
		Drawable progressBarDrawable = new CircularProgressDrawable.Builder(
				MyUndeliveryActivity.this).color(color).build();
		return progressBarDrawable;
	}
}
