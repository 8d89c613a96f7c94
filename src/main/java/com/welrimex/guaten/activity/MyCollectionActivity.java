/*
 * Shows the logged-in user's collected goods as a list, lets a row be swiped open to remove it
 * from the collection, and opens a goods detail screen when a row is tapped. On startup, the
 * current page is fetched on a worker thread, and only a successful fetch builds the list UI in
 * init(); any failure swaps in an error view whose reload button retries. The shared arrayList
 * feeds the adapter: the first load and paged results fill it, and deletions remove from it.
 * Worker threads report back through Handler messages where what is 1 for success, 0 for a
 * non-zero errcode or null reply, and -1 for an AppException carried in obj.
 */
package com.welrimex.guaten.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.custom.pulltorefreshview.LoadMoreListView;
import com.welrimex.guaten.custom.pulltorefreshview.SwipeMenu;
import com.welrimex.guaten.custom.pulltorefreshview.SwipeMenuCreator;
import com.welrimex.guaten.custom.pulltorefreshview.SwipeMenuItem;
import com.welrimex.guaten.custom.pulltorefreshview.SwipeMenuListView.OnMenuItemClickListener;
import com.welrimex.guaten.custom.pulltorefreshview.SwipeMenuListView.OnSwipeListener;
import com.welrimex.guaten.custom.pulltorefreshview.TotiPotentListView;
import com.welrimex.guaten.custom.pulltorefreshview.TotiPotentListView.ICommViewListener;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ICommViewListener so the TotiPotentListView can ask this activity for a page of rows
 * and hand the result back.
 */
public class MyCollectionActivity extends BaseActivity implements
		OnClickListener, ICommViewListener {

	private ImageView mRightImg;
	private TextView mBackImg;
	private TextView mTitleTv;
	private View loadingview;
	private LinearLayout viewContainer;
	private View view;
	private TotiPotentListView loadDataView;
	LoadMoreListView loadMoreListView = null;
	private AppAdapter mAdapter;
	private GoodsList goodslist;

	/**
	 * Read only by creatDialog, whose confirm dialog uses its size as the number of goods to
	 * delete.
	 */
	HashMap hashmap = new HashMap();
	private boolean status = false;
	/**
	 * Rows drawn by AppAdapter; swipe-menu and click positions index into this list, so they hold
	 * only while it matches what the adapter last drew.
	 */
	ArrayList<Object> arrayList = new ArrayList<Object>();
	/**
	 * Page of the latest collection request; starts at 1, is overwritten by objects(), and is
	 * passed to setList so page 1 replaces the rows instead of appending.
	 */
	private int page = 1;
	private GoodsList morelist;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.progress_loading_view_collection);
		setNeedBackGesture(false);
		// initLoadingview must run first because initEvents uses mBackImg found there; loadData
		// then fills the container once the reply arrives.
		initLoadingview();
		initEvents();
		loadData();

	}

	private void initLoadingview() {

		loadingview = findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) findViewById(R.id.container);

		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("我的收藏");// 标题

		mBackImg = (TextView) findViewById(R.id.back_img);// 返回键
		mBackImg.setVisibility(View.VISIBLE);
		mRightImg = (ImageView) findViewById(R.id.right_img);
		mRightImg.setVisibility(View.INVISIBLE);

		// From KitKat on, SystemBarUtil styles the status_bar strip; older versions leave it as
		// laid out.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}

	}

	/**
	 * Builds the list UI. It is called from loadData's handler only after a successful fetch, so
	 * arrayList already holds that page when the adapter is attached.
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

		view = LayoutInflater.from(this).inflate(
				R.layout.activity_my_collection, null);
		loadDataView = (TotiPotentListView) view.findViewById(R.id.listView);
		loadDataView.setCommViewListener(this);
		loadMoreListView = loadDataView.getLoadMoreListView();
		mAdapter = new AppAdapter();
		loadMoreListView.setAdapter(mAdapter);
		loadDataView.initData();

		// Replaces whatever the container showed, such as the loading or error view, with the
		// list.
		viewContainer.removeAllViews();
		viewContainer.addView(view);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				// 90 dp in pixels, e.g. 180 px at density 2.0.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		loadMoreListView.setMenuCreator(creator);

		loadMoreListView
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// position indexes arrayList directly; index 0 is the only item the
						// creator adds, the delete button.
						Goods item = (Goods) arrayList.get(position);
						switch (index) {
						case 0:
							deleteCollection(item.getGoods_id(), position);
							break;
						}
						return false;
					}
				});

		loadMoreListView.setOnSwipeListener(new OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		loadMoreListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Goods g=null;
				// For a TextView row, the Goods comes from the tag of the inflated list layout;
				// otherwise it comes from the goods_name view, where getView stored it.
				if(view instanceof TextView){
				 g = (Goods) MyCollectionActivity.this.view.getTag();
				}else{
					TextView tv = 	(TextView) (view.findViewById(R.id.goods_name));
					g	= (Goods)tv.getTag();
				}
				// Nothing opens without a Goods; the Goods travels to the detail screen as a
				// Serializable under the key "data".
				if (g != null) {
					Intent intent = new Intent(MyCollectionActivity.this,
							GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", g);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});

		loadMoreListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Toast.makeText(getApplicationContext(),
								position + " long click", Toast.LENGTH_SHORT)
								.show();
						return false;
					}
				});

	}

	private void initEvents() {
		mBackImg.setOnClickListener(this);
	}

	/**
	 * An empty hashmap only shows a prompt; otherwise both dialog buttons just show a toast.
	 */
	private void creatDialog() {

		Iterator iter = hashmap.entrySet().iterator();
		if (hashmap.size() <= 0) {
			Toast.makeText(this, "请先选择要删除的商品", Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要删除这" + hashmap.size() + "件商品吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Toast.makeText(MyCollectionActivity.this,
									"删除", Toast.LENGTH_SHORT).show();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Toast.makeText(MyCollectionActivity.this,
									"取消", Toast.LENGTH_SHORT).show();
						}
					});
			builder.create().show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_img:
			onBackPressed();

			break;

		}
	}

	// 网络错误
	private void initNetErro() {

		// loadView is shown only once reload is pressed, so the loading layout is visible while
		// loadData retries.
		final View loadView = LayoutInflater.from(this).inflate(
				R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(this).inflate(
				R.layout.progress_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		View netErroImg = netErroView.findViewById(R.id.net_erro_img);
		netErroImg.setVisibility(View.VISIBLE);
		reloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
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

	/**
	 * Removes one goods from the collection on the server, then drops its row locally on success.
	 */
	private void deleteCollection(int id, final int position) {
		// Created on the calling thread, the main thread for a menu click, so handleMessage can
		// safely touch the list and dismiss the dialog.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					// Removes the row at the position captured when the menu was clicked, then
					// redraws.
					arrayList.remove(position);
					mAdapter.notifyDataSetChanged();
				} else if (msg.what == 0) {
					Toast.makeText(MyCollectionActivity.this, "取消收藏失败",
							3000).show();
				} else {
					((AppException) msg.obj).makeToast(MyCollectionActivity.this);
				}
			}
		};
		// The progress dialog stays up until handleMessage dismisses it, which happens for every
		// outcome.
		ProgressDialogUtils.createProgressDialog(MyCollectionActivity.this,
				"加载中...", getProgressBarDrawable()).show();
		// 开启线程提交取消收藏请求
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					// An errcode of 0 in the reply means success; any other errcode, or a null
					// reply, is reported as what 0.
					Code code = ac.getDeleteCollection(u.getToken_id(), id, 1);// 这里返回结果
					if (code != null) {
						if (code.getErrcode() == 0) {
							msg.what = 1;
							msg.obj = code;
						} else {
							msg.what = 0;
							msg.obj = code;
						}
					} else {
						msg.what = 0;
						msg.obj = code;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// The result is always posted, so the handler always runs and the progress dialog
				// is dismissed.
				handler.sendMessage(msg);

			}

		}.start();

	}

	private Drawable getProgressBarDrawable() {
		int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(this).color(color).build();
	}

	// 获取数据
	private void loadData() {
		// Runs on the thread that called loadData, which is the main thread from onCreate and from
		// the reload button.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what == 1) {
					// Copies every goods of the fetched page into arrayList, then builds the UI. A
					// retried load calls init() again, rebuilding the views.
					int size = goodslist.getGoodslist().size();
					for (int i = 0; i < size; i++) {
						arrayList.add(goodslist.getGoodslist().get(i));
					}
					init();
				} else if (msg.what == 0) {
					Toast.makeText(MyCollectionActivity.this, "获取数据失败",
							3000).show();
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(MyCollectionActivity.this);
					initNetErro();
				}
			}
		};

		// 开启线程获取数据
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					// Writes the shared goodslist field, which the handler reads after the message
					// arrives.
					goodslist = ac.getMyCollectionList(u.getToken_id(), page);// 这里返回结果
					if (goodslist != null) {
						if (goodslist.getErrcode() == 0) {
							msg.what = 1;
							msg.obj = goodslist;
						} else {
							msg.what = 0;
							msg.obj = goodslist;
						}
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
	 * applyDimension returns a float, and the cast truncates it; e.g., 90 dp at density 1.5 gives
	 * 135.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public List<Object> doInBackGround(int CurrentPage) {
		return objects(CurrentPage);
	}

	@Override
	public void callBackListData(List<Object> list) {
		mAdapter.setList(list, true, page);
	}

	@Override
	public void onHeadRefresh() {
		mAdapter.clear();
	}

	/**
	 * The local arrayList shadows the field, so the page's goods are returned in a new list and
	 * the field is left untouched. A failure returns an empty list.
	 */
	public List<Object> objects(int currentpage) {
		ArrayList<Object> arrayList = new ArrayList<Object>();
		page = currentpage;
		Message msg = new Message();
		try {
			AppContext ac = (AppContext) getApplicationContext();
			User u = ac.getLoginInfo();
			goodslist = ac.getMyCollectionList(u.getToken_id(), page);// 这里返回结果
			if (goodslist != null) {
				if (goodslist.getErrcode() == 0) {
					for (int i = 0; i < goodslist.getGoodslist().size(); i++) {
						arrayList.add(goodslist.getGoodslist().get(i));
					}
					msg.what = 1;
					msg.obj = goodslist;
				} else {
					msg.what = 0;
					msg.obj = goodslist;
				}
			} else {
				msg.what = 0;
				msg.obj = goodslist;
			}
		} catch (AppException e) {
			e.printStackTrace();
			msg.what = -1;
			msg.obj = e;
		}
		// Reports status to the field handler, so error toasts and the error view appear on that
		// handler's thread while the caller still receives the list.
		handler.sendMessage(msg);

		return arrayList;
	}

	/**
	 * Created while the activity is constructed, so its messages run on that thread. Success needs
	 * no work here because the rows are returned to the list view instead.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {

			} else if (msg.what == 0) {
				Toast.makeText(MyCollectionActivity.this, "获取数据失败",
						3000).show();
				initNetErro();
			} else {
				((AppException) msg.obj).makeToast(MyCollectionActivity.this);
				initNetErro();
			}
		}
	};

	/**
	 * Reads rows straight from the outer arrayList, so any change there appears after
	 * notifyDataSetChanged.
	 */
	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		public void clear() {

		}

		/**
		 * Page 1 means a fresh load, so existing rows are dropped before appending. Any other page
		 * appends to the end. refresh set to false defers the redraw to the caller.
		 */
		public void setList(List<Object> alObjects, boolean refresh, int page) {
			if (page == 1) {
				arrayList.clear();
			}
			arrayList.addAll(alObjects);
			if (refresh) {
				notifyDataSetChanged();// 刷新数据
			}

		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row's ViewHolder stores itself as the row's tag in its constructor, so the
			// getTag below finds a holder for new and recycled rows alike.
			if (null == convertView) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.my_collection_gridview_item, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			final Goods list = (Goods) arrayList.get(position);
			holder.goods_name.setText(list.getGoods_name());
			// Keeps the Goods on the name view so the item click listener can recover it.
			holder.goods_name.setTag(list);
			// Strikes through the market price, which is shown beside the shop price in org_price.
			holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.goods_jf.setText("可用" + list.getIntegral() + "积分");
			holder.market_price.setText("¥" + list.getMarket_price());
			holder.org_price.setText("¥" + list.getShop_price());
			imageLoader.displayImage(list.getGoods_thumb(), holder.goods_thumb,
					options);
			return convertView;
		}

		class ViewHolder {

			public ImageView check;
			public TextView goods_name;
			public TextView org_price;
			public TextView market_price;
			public ImageView goods_thumb;
			public TextView goods_jf;

			/**
			 * Every lookup runs once per inflated row; the tag lets recycled rows skip
			 * findViewById.
			 */
			public ViewHolder(View view) {
				goods_name = (TextView) view.findViewById(R.id.goods_name);
				org_price = (TextView) view.findViewById(R.id.goods_org_price);
				market_price = (TextView) view.findViewById(R.id.market_price);
				goods_jf = (TextView) view.findViewById(R.id.goods_jf);
				goods_thumb = (ImageView) view.findViewById(R.id.goods_thumb);
				check = (ImageView) view.findViewById(R.id.check);
				view.setTag(this);
			}

		}
	}

}
