/*
 * Shows a two-pane category browser: a list of categories on the left and a pull-to-refresh grid
 * of goods for the chosen category. onCreate shows a loading view, and loadLeft fetches the
 * categories on a worker thread; its handler selects the first one and loads its goods, after
 * which init builds the whole layout. Tapping a category puts a loading view in the grid area and
 * loads that category again, with a different server call depending on whether it has children.
 * Every loader runs its request on a new thread and reports back to a Handler with what 1 for
 * success, 0 for a null reply or nonzero errcode, and -1 for an AppException. The fields id, pos,
 * page, categoryList and goodslist are shared by the loaders, the handlers and the adapters.
 */
package com.welrimex.guaten.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Address;
import com.welrimex.guaten.bean.AddressList;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.welrimex.guaten.view.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.List;

public class LeftDrawerCategeryActivity extends BaseActivity implements OnClickListener {
	private LinearLayout viewContainer;
	private LinearLayout gridviewContainer;
	private ListView mCateListView;
	private ImageView mCateIndicatorImg;
	private GridView gridview;
	/**
	 * Items shown in the grid. The adapter reads this object's inner list, refresh replaces the
	 * object, and loadMore appends morelist's items to it.
	 */
	private GoodsList goodslist;
	private GoodsList morelist;
	/**
	 * Categories for the left list. pos indexes into it, and its getChild count decides which
	 * goods endpoint each loader calls.
	 */
	private AddressList categoryList;
	private AddressList categoryListSecond;
	private GlobalViewAdapter gva;
	private CateListAdapter cla;
	private TextView mTitleTv;
	private TextView mBackImg;
	private ImageView mOkImg;
	private View view;
	/**
	 * cat_id of the selected category, sent to the server with page.
	 */
	private int id = 0;
	/**
	 * Y position where the indicator's last slide ended, and so where the next slide starts.
	 */
	private int mFromY = 0;
	/**
	 * 1-based page of the current goods request. It is reset to 1 on a category change, a refresh
	 * or a retry, and raised only by onLoadMore.
	 */
	private int page = 1;
	private int pos = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_loading_view);
		initLoadingview();
		initEvents();

	}

	private void initLoadingview() {
		viewContainer = (LinearLayout) findViewById(R.id.container);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("分类列表");
		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);
		mOkImg = (ImageView) findViewById(R.id.right_img);
		mOkImg.setImageResource(R.drawable.check_mark_btn);
		mOkImg.setVisibility(View.INVISIBLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}

	}

	/**
	 * Builds the full two-pane content and puts it in place of whatever viewContainer holds.
	 * categoryList and goodslist must already be loaded, because both adapters read them here.
	 */
	private void init() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_left_categery, null);
		gridviewContainer = (LinearLayout) view.findViewById(R.id.gridviewcontainer);
		gridview = (GridView) view.findViewById(R.id.gridview);
		mCateListView = (ListView) view.findViewById(R.id.cate_listview);
		mCateIndicatorImg = (ImageView) view.findViewById(R.id.cate_indicator_img);

		// adapter setting
		cla = new CateListAdapter(this);
		cla.setSelectedPos(pos);
		mCateListView.setAdapter(cla);

		// The grid adapter holds goodslist's inner list itself, so clearing that list in onRefresh
		// empties the grid at once.
		gva = new GlobalViewAdapter(this, goodslist.getGoodslist(), R.layout.category_gridview_item);
		gridview.setAdapter(gva);
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());

		viewContainer.removeAllViews();
		viewContainer.addView(view);

		// Taken after cla is attached, because the row height is measured from that adapter's
		// views.
		int itemHeight = calculateListViewItemHeight();

		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		// Measures the indicator with no constraints so that doAnimation can read
		// getMeasuredHeight before the first layout pass.
		mCateIndicatorImg.measure(w, h);
		// The highlight and the indicator stay on the selected category, row pos. mFromY is still 0
		// on the first build, so the indicator slides from the top to the centre of that row.
		doAnimation(itemHeight * pos + itemHeight / 2);
		
		

		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
		
				// When the selected category has children, a grid item's goods_id and goods_name
				// are sent as "id" and "title" to CategeryGoodsActivity. Otherwise the whole Goods
				// item is serialized under "data" for GoodsDetailActivity.
				if (categoryList.getGoodslist().get(pos).getChild()>0) {
					
					Intent intent = new Intent(
							LeftDrawerCategeryActivity.this,
							CategeryGoodsActivity.class);
					intent.putExtra("id", 
							goodslist.getGoodslist()
							.get(position).getGoods_id());
					intent.putExtra("title", 
							goodslist.getGoodslist()
							.get(position).getGoods_name());
					
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					
				}else {
					
					Intent intent = new Intent(
							LeftDrawerCategeryActivity.this,
							GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", 
							(Serializable) goodslist.getGoodslist().get(
									position));
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtras(bundle);

					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				

			}
		});
		// Highlights the tapped row and slides the indicator to its centre. id and pos are updated
		// before the loader starts, because the loaders read id and later refresh or load-more
		// calls read pos.
		mCateListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (cla != null) {
					cla.setSelectedPos(position);
				}

				// Centre of the tapped row in list coordinates. For example, a row with top 120
				// and height 60 gives toY 150.
				int toY = v.getTop() + v.getHeight() / 2;
				doAnimation(toY);
				page = 1;
				LeftDrawerCategeryActivity.this.id = categoryList
						.getGoodslist().get(position).getCat_id();
				
				pos = position;
				// Only the grid area shows loading, so the category list stays usable while the
				// request runs.
				initview2();
				// Categories with children go through loadDataSecond, whose success rebuilds the
				// whole content with init. The others go through loadData2, which rebuilds only
				// the grid.
				if (categoryList.getGoodslist().get(position).getChild()>0) {
					loadDataSecond();
				}else {
					loadData2();
				}
				

			}
		});
	}
	
	/**
	 * Replaces the grid area with a freshly inflated grid. It reassigns gridview and gva, so later
	 * refresh and load-more calls act on this new grid.
	 */
	private void setupview(){
		View loadView2 = LayoutInflater.from(LeftDrawerCategeryActivity.this).inflate(R.layout.category_gridview_layout, null);
		loadView2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gridview = (GridView) loadView2.findViewById(R.id.gridview);;
		gva = new GlobalViewAdapter(this, goodslist.getGoodslist(), R.layout.category_gridview_item);
		gridview.setAdapter(gva);
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) loadView2.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		
		if (gridviewContainer != null) {
			gridviewContainer.removeAllViews();
			gridviewContainer.addView(loadView2);
		}
		
		// Every tap here opens goods detail, because setupview is reached only from loadData2, the
		// path for categories without children.
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(LeftDrawerCategeryActivity.this,GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", (Serializable) goodslist
						.getGoodslist().get(position));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtras(bundle);

				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		});
	}
	
	/**
	 * Puts the loading layout into the grid area and leaves the category list as it is. It does
	 * nothing before init has created gridviewContainer.
	 */
	private void initview2(){
		View loadView2 = LayoutInflater.from(LeftDrawerCategeryActivity.this).inflate(R.layout.activity_custom_loding_view_layout, null);
		loadView2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (gridviewContainer != null) {
			gridviewContainer.removeAllViews();
			gridviewContainer.addView(loadView2);
		}
	}

	/**
	 * A new adapter is needed because refresh assigns goodslist a new object, while the old
	 * adapter still holds the previous inner list.
	 */
	private void initRefresh() {
		gva = new GlobalViewAdapter(this, goodslist.getGoodslist(),
				R.layout.category_gridview_item);
		gridview.setAdapter(gva);
	}

	/**
	 * TranslateAnimation offsets are relative to the view's laid-out position, so the indicator's
	 * own centre is subtracted to land that centre on toY. With top 0 and measured height 20,
	 * offsetY is 10, and a move from 0 to 150 translates from -10 to 140.
	 */
	private void doAnimation(int toY) {
		int offsetY = mCateIndicatorImg.getTop() + mCateIndicatorImg.getMeasuredHeight() / 2;

		TranslateAnimation ta = new TranslateAnimation(0, 0, mFromY - offsetY, toY - offsetY);

		ta.setInterpolator(new AccelerateDecelerateInterpolator());

		// The indicator never moves in the layout, so fill-after is what keeps it drawn at the end
		// position.
		ta.setFillAfter(true);
		ta.setDuration(400);
		mCateIndicatorImg.startAnimation(ta);

		// The next slide starts from here, which lets each slide continue from where the last one
		// stopped.
		mFromY = toY;
	}

	/**
	 * Returns the average row height of the category list. Each row is built and measured with
	 * unspecified specs, because measure(0, 0) means UNSPECIFIED with size 0. For example, rows of
	 * 50, 60 and 70 give 60. It returns 0 when the list has no adapter.
	 */
	private int calculateListViewItemHeight() {
		int height = 0;
		ListAdapter listadp = mCateListView.getAdapter();
		if (listadp != null) {
			int totalHeight = 0;
			for (int i = 0, len = listadp.getCount(); i < len; i++ ) {
				View listpoljson = listadp.getView(i, null, mCateListView);
				listpoljson.measure(0, 0);
				totalHeight += listpoljson.getMeasuredHeight();
			}

			height = totalHeight / listadp.getCount();
		}

		return height;
	}

	/**
	 * Appends the page just fetched into morelist to the shown list, then hands that list back to
	 * the adapter so the grid redraws.
	 */
	private void initLoadMore() {
		for (int i = 0; i < morelist.getGoodslist().size(); i++ ) {

			Goods goods = new Goods();
			goods = morelist.getGoodslist().get(i);
			goodslist.getGoodslist().add(goods);
		}
		gva.setList(goodslist.getGoodslist());

	}

	/**
	 * Besides wiring the title buttons, this starts the load chain: categories first, then the
	 * goods of the first category.
	 */
	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
		loadLeft();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the back view does anything. The check-mark view is registered but kept invisible,
		// and it falls through to default.
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * The no-data view goes only into the grid area, which init() creates.
	 */
	private void initNoData() {
		// Builds the no-data layout, makes its text visible, and puts it in place of the grid
		// area's contents.
		final View loadView = LayoutInflater.from(LeftDrawerCategeryActivity.this)
				.inflate(R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(LeftDrawerCategeryActivity.this)
				.inflate(R.layout.progress_no_data, null);
		netErroView.findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
		if (gridviewContainer != null) {
			gridviewContainer.removeAllViews();
			gridviewContainer.addView(netErroView);
		}
	}

	/**
	 * Replaces the whole content with the network-error layout. The reload button first shows a
	 * reloading layout and then retries.
	 */
	private void initNetErro() {
		final View loadView = LayoutInflater.from(LeftDrawerCategeryActivity.this)
				.inflate(R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(LeftDrawerCategeryActivity.this)
				.inflate(R.layout.progress_net_erro, null);
		Button reload_btn = (Button) netErroView.findViewById(R.id.reload_btn);
		netErroView.findViewById(R.id.net_erro_img).setVisibility(View.VISIBLE);
		reload_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Retrying from this view replaces the whole content and reloads from the first page:
				// the categories if they failed, else the selected category with its own loader.
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					page = 1;
					if (categoryList == null || categoryList.getErrcode() != 0) {
						loadLeft();
					} else if (categoryList.getGoodslist().get(pos).getChild() > 0) {
						loadDataSecond();
					} else {
						loadData();
					}
				}
			}
		});

		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}
	
	/**
	 * Same error view as initNetErro, but kept to the grid area, so the category list stays
	 * visible. Its retry reloads only through loadData2, with the current id and page.
	 */
	private void initNetErro2() {
		final View loadView = LayoutInflater.from(LeftDrawerCategeryActivity.this)
				.inflate(R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(LeftDrawerCategeryActivity.this)
				.inflate(R.layout.progress_net_erro, null);
		Button reload_btn = (Button) netErroView.findViewById(R.id.reload_btn);
		netErroView.findViewById(R.id.net_erro_img).setVisibility(View.VISIBLE);
		reload_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (gridviewContainer != null) {
					gridviewContainer.removeAllViews();
					gridviewContainer.addView(loadView);
					loadData2();
				}
			}
		});

		if (gridviewContainer != null) {
			gridviewContainer.removeAllViews();
			gridviewContainer.addView(netErroView);
		}
	}
	
	/**
	 * Pull-to-refresh callbacks for the grid. Both callbacks read and change page and goodslist,
	 * which the loaders share.
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			// The list is cleared and the adapter notified before the request, so the grid is
			// empty until the first page arrives.
			page = 1;
			goodslist.getGoodslist().clear();
			gva.notifyDataSetChanged();

			refresh(pullToRefreshLayout);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作

			if (goodslist.getGoodslist().size() < page * 8) {

				// Eight items per page is the threshold used here. If fewer than page * 8 items
				// are loaded, the last page was short and there is nothing more. For example, on
				// page 2 with 13 items, 13 < 16 ends loading, while 16 items would request page 3.
				Toast.makeText(LeftDrawerCategeryActivity.this, "已加载完全部内容", Toast.LENGTH_SHORT)
						.show();

				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			} else {
				// page is raised before loadMore because the worker thread reads the field when it
				// builds the request.
				page++ ;
				loadMore(pullToRefreshLayout);

			}

		}

	}

	/**
	 * Refetches the current page for the selected category. The Handler is created on the UI
	 * thread, so handleMessage runs there. The worker thread assigns goodslist directly, and on
	 * success initRefresh attaches a new adapter to it.
	 */
	private void refresh(final PullToRefreshLayout pullToRefreshLayout) {

		Handler handler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					initRefresh();
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				} else if (msg.what == 0) {

					Toast.makeText(LeftDrawerCategeryActivity.this, "获取数据失败", 3000).show();
					// 回调

					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(LeftDrawerCategeryActivity.this);
					// msg.obj holds the AppException here, since only the catch branch sets what
					// to -1.
					initNetErro();

				}

			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac;
				try {
					ac = (AppContext) getApplicationContext();
					User user = null;
					user = ac.getLoginInfo();
					// The endpoint follows the selected category: getCategoryListSecond when it
					// has children, and getLeftDrawerCategeryList when it does not.
					if (categoryList.getGoodslist().get(pos).getChild()>0) {
						goodslist = ac.getCategoryListSecond(user.getToken_id(), id, page);
					}else {
						goodslist = ac.getLeftDrawerCategeryList(user.getToken_id(), id, page);
					}
					
					if (goodslist != null && goodslist.getErrcode() == 0) {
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

				handler2.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * Same request as refresh, for the next page. The result goes into morelist instead of
	 * goodslist, so the items already shown stay in place until initLoadMore appends the new ones.
	 */
	private void loadMore(final PullToRefreshLayout pullToRefreshLayout) {

		Handler handler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					initLoadMore();
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else if (msg.what == 0) {

					Toast.makeText(LeftDrawerCategeryActivity.this, "获取数据失败", 3000).show();
					// 回调

					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(LeftDrawerCategeryActivity.this);
					// A failed load-more replaces the whole content with the error view, and its
					// retry reloads from page 1.
					initNetErro();

				}

			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac;
				try {
					ac = (AppContext) getApplicationContext();
					User user = null;
					user = ac.getLoginInfo();

					if (categoryList.getGoodslist().get(pos).getChild()>0) {
						morelist = ac.getCategoryListSecond(user.getToken_id(),
								id, page);
					}else {
						morelist = ac
								.getLeftDrawerCategeryList(user.getToken_id(),
										id, page);
					}
					
					if (morelist != null && morelist.getErrcode() == 0) {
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

				handler2.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * Fetches the category list. On success it selects the first category by setting pos to 0 and
	 * id to that category's cat_id, then loads its goods.
	 */
	private void loadLeft() {

		Handler handler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {

					id = categoryList.getGoodslist().get(0).getCat_id();

					pos = 0;
					// The first category's child count picks the loader. Both loaders call init on
					// success, which builds the full layout for the first time.
					if (categoryList.getGoodslist().get(0).getChild() > 0) {
						loadDataSecond();
					} else {
						loadData();
					}

				} else if (msg.what == 0) {

					Toast.makeText(LeftDrawerCategeryActivity.this, "获取数据失败", 3000).show();
					// 回调
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(LeftDrawerCategeryActivity.this);
					initNetErro();

				}

			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac;
				try {
					ac = (AppContext) getApplicationContext();
					User user = null;
					user = ac.getLoginInfo();

					// categoryList is assigned on the worker thread, and the handler reads it from
					// the field rather than from msg.obj.
					categoryList = ac.getCategoryList(user.getToken_id());

					if (categoryList != null && categoryList.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = categoryList;
					} else {
						msg.what = 0;
						msg.obj = categoryList;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				handler2.sendMessage(msg);

			}
		}.start();

	}
	
	private void loadDataSecond(){
		// The category asked for. A reply that comes after another category was tapped is dropped,
		// and goodslist, which the shown grid reads, is replaced only here on the UI thread.
		final int catId = id;
		Handler handler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (catId != id) {
					return;
				}
				if (msg.what == 1) {
					// Assigned only after the catId check, so a late reply from a category the
					// user has already left cannot replace the list.
					goodslist = (GoodsList) msg.obj;
					if (goodslist.getGoodslist().size() > 0) {

						init();
					} else {
						// The content, and with it the grid area, is built first.
						init();
						initNoData();
					}
				} else if (msg.what == 0) {

					Toast.makeText(LeftDrawerCategeryActivity.this, "获取数据失败", 3000).show();
					// 回调
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(LeftDrawerCategeryActivity.this);
					initNetErro();

				}

			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac;
				try {
					ac = (AppContext) getApplicationContext();
					User user = null;
					user = ac.getLoginInfo();

					// Uses catId, which was captured when the load began, so the request matches
					// the category that the handler checks against.
					GoodsList list = ac.getCategoryListSecond(user.getToken_id(), catId,
							page);
					if (list != null && list.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = list;
					} else {
						msg.what = 0;
						msg.obj = list;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				handler2.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Loads goods for categories without children when the whole layout must be built, that is
	 * from loadLeft and from a full-screen retry. It assigns goodslist on the worker thread, and
	 * the handler reads the field.
	 */
	private void loadData() {

		Handler handler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					if (goodslist.getGoodslist().size() > 0) {

						init();
					} else {
						// The content, and with it the grid area, is built first.
						init();
						initNoData();
					}
				} else if (msg.what == 0) {

					Toast.makeText(LeftDrawerCategeryActivity.this, "获取数据失败", 3000).show();
					// 回调
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(LeftDrawerCategeryActivity.this);
					initNetErro();

				}

			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac;
				try {
					ac = (AppContext) getApplicationContext();
					User user = null;
					user = ac.getLoginInfo();

					goodslist = ac.getLeftDrawerCategeryList(user.getToken_id(), id,
							page);
					if (goodslist != null && goodslist.getErrcode() == 0) {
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

				handler2.sendMessage(msg);

			}
		}.start();
	}
	
	private void loadData2() {

		// The category asked for. A reply that comes after another category was tapped is dropped,
		// and goodslist, which the shown grid reads, is replaced only here on the UI thread.
		final int catId = id;
		// On success only the grid area is rebuilt through setupview, and the category list and
		// its indicator keep their state.
		Handler handler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (catId != id) {
					return;
				}
				if (msg.what == 1) {
					goodslist = (GoodsList) msg.obj;
					if (goodslist.getGoodslist().size() > 0) {

						setupview();
						
						
					} else {
						// The grid area already exists here, because this path starts from a
						// category tap inside the layout that init built.
						initNoData();
					}
				} else if (msg.what == 0) {

					Toast.makeText(LeftDrawerCategeryActivity.this, "获取数据失败", 3000).show();
					// 回调
					initNetErro2();
				} else {
					((AppException) msg.obj).makeToast(LeftDrawerCategeryActivity.this);
					// Errors stay in the grid area, so the user can still pick another category.
					initNetErro2();

				}

			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac;
				try {
					ac = (AppContext) getApplicationContext();
					User user = null;
					user = ac.getLoginInfo();

					GoodsList list = ac.getLeftDrawerCategeryList(user.getToken_id(), catId,
							page);
					if (list != null && list.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = list;
					} else {
						msg.what = 0;
						msg.obj = list;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				handler2.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Grid adapter for goods. It shows a name, a shop price, a struck-through market price and a
	 * thumbnail loaded through ImageLoader.
	 */
	private class GlobalViewAdapter extends BaseAdapter {

		private Context context = null;

		private List<Goods> listItems;

		private LayoutInflater listContainer; // 视图容器

		private int itemViewResource; // 自定义项视图源

		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		class ListItemView { // 自定义控件集合

			public TextView goods_name;
			public TextView org_price;
			public TextView market_price;
			public ImageView goods_thumb;

			private ImageLoader imageLoader;
			private DisplayImageOptions options;

		}

		/**
		 * Each new adapter sets up the shared ImageLoader and builds display options. These use
		 * default_shopping_bg while loading, for an empty URI and on failure, cache in memory and
		 * on disk, and decode as RGB_565.
		 */
		public GlobalViewAdapter(Context context, List<Goods> data, int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.itemViewResource = resource;
			this.listItems = data;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		/**
		 * Swaps the list reference and redraws. initLoadMore passes the same list the adapter
		 * already holds, so in that case this only triggers the redraw.
		 */
		public void setList(List<Goods> alObjects) {

			// 通过设置这些bean为list,使用notifyDataSetChanged
			listItems = alObjects;
			notifyDataSetChanged();

		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {

			// 自定义视图
			ListItemView listItemView = null;

			// Rows are recycled: a new view stores its child views in a ListItemView tag, and a
			// reused view reads them back from that tag.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(this.itemViewResource, null);

				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
				listItemView.org_price = (TextView) convertView.findViewById(R.id.goods_org_price);
				listItemView.market_price = (TextView) convertView.findViewById(R.id.market_price);
				listItemView.goods_thumb = (ImageView) convertView.findViewById(R.id.goods_thumb);

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			Goods goods = listItems.get(position);

			listItemView.goods_name.setText(goods.getGoods_name());
			// Both prices are made visible again first, because a recycled row may have hidden one
			// for an earlier item.
			listItemView.market_price.setVisibility(View.VISIBLE);
			listItemView.org_price.setVisibility(View.VISIBLE);

			if (goods.getMarket_price() == (0)) {
				listItemView.market_price.setVisibility(View.GONE);
			} else {
				listItemView.market_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); // 中间直线
				listItemView.market_price.setText("\u00a5" + goods.getMarket_price());
			}
			// A shop price of 0 hides the price line the same way.
			if (goods.getShop_price() == (0)) {

				listItemView.org_price.setVisibility(View.GONE);

			} else {
				listItemView.org_price.setText("\u00a5" + goods.getShop_price());
			}

			// Loads the thumbnail asynchronously into the row's image view with the placeholder
			// options built in the constructor.
			imageLoader.displayImage(goods.getGoods_thumb(),
					listItemView.goods_thumb, options);

			return convertView;
		}

	}

	/**
	 * Adapter for the category list. It takes categoryList's inner list when constructed, so
	 * categoryList must be loaded before init creates it.
	 */
	private class CateListAdapter extends BaseAdapter {
		private Context mContext;
		private List<Address> clist;
		private LayoutInflater mInflater;
		private int mSelectedPos = 0;

		public CateListAdapter(Context context) {
			mContext = context;
			clist = categoryList.getGoodslist();
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return clist == null? 0: clist.size();
		}

		@Override
		public String getItem(int arg0) {
			return clist == null? null: clist.get(arg0).getCat_name();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// With no data, or a position past the end, no row is built.
			if (mContext == null || clist == null || clist.size() == 0
					|| clist.size() <= position) {
				return null;
			}

			/*
			 * 生成视图的时候, 可以先从convert里面拿出原有的，只要不为空，就避免了重新填充和获取
			 * 这样做可以有效的降低内存的发生，又能提高运行的速度
			 */
			if (null == convertView) {
				holder = new ViewHolder();

				convertView = mInflater
						.inflate(R.layout.cate_list_item, parent, false);
				holder.cateCheckedTextView = (CheckedTextView) convertView
						.findViewById(R.id.cate_tv);
				holder.cate_bg = (LinearLayout) convertView
						.findViewById(R.id.cate_bg);
				/*
				 * 如果可以找到对应的视图实例，通过setTag方法方法和视图一起，
				 * 这样就不用每次都获取视图实例
				 */
				convertView.setTag(holder);
			} else {
				/*
				 * 如果可以找到对应的视图实例，通过getTag方法方法，通过holder找到这个视图的实例
				 */
				holder = (ViewHolder) convertView.getTag();
			}

			holder.cateCheckedTextView.setText(clist
					.get(position).getCat_name());

			// The selected row gets green text and the app_bg background. Both branches set both
			// colours, because a recycled row may still carry the other state.
			if (mSelectedPos == position) {
				holder.cateCheckedTextView.setTextColor(Color.rgb(117, 174, 2));
				holder.cate_bg.setBackgroundColor(getResources().getColor(
						R.color.app_bg));

			} else {
				holder.cateCheckedTextView.setTextColor(Color.rgb(19, 12, 14));
				holder.cate_bg.setBackgroundColor(getResources().getColor(
						R.color.transparent));

			}

			return convertView;
		}

		class ViewHolder {
			CheckedTextView cateCheckedTextView;
			LinearLayout cate_bg;
		}

		/**
		 * Stores the highlighted position and redraws the list. init passes pos and a category tap
		 * passes the tapped position, which keeps the highlight on the same row as the indicator.
		 */
		public void setSelectedPos(int pos) {
			mSelectedPos = pos;
			notifyDataSetChanged();
		}

	}

}
