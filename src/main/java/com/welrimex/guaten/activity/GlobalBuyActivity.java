/*
 * Shows a two-column grid of goods for one category, chosen by the launching intent's "type"
 * extra, and loads it page by page from the server. The container is swapped between a loading
 * view, the grid, an empty view and a network-error view. onCreate inflates the grid off-screen
 * and calls PictureAdapter.loadFirst. The adapter's loadData sends a request whose response
 * replaces or appends goods, and on the first nonempty page it puts the grid in the container
 * through init. Pull-to-refresh reloads page 1 after a one-second delay, and the auto-load
 * listener asks for the next page, with the page, goodslist and isfirst fields carrying the paging
 * state between these callbacks.
 */
package com.welrimex.guaten.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.net.Request4Picture;
import com.welrimex.guaten.utils.LogUtils;
import com.welrimex.guaten.utils.ShowToast;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.welrimex.guaten.view.AutoLoadRecyclerView;
import com.welrimex.guaten.view.LoadFinishCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tuesda.walker.circlerefresh.CircleRefreshLayout;

import java.util.ArrayList;

/**
 * 海淘界面
 */
public class GlobalBuyActivity extends BaseActivity implements View.OnClickListener {
	
	private View loadingview;

	/**
	 * Container whose single child is swapped between the loading view, the inflated grid, the
	 * empty view and the error view.
	 */
	private LinearLayout viewContainer;

	private TextView mBackImg;

	private ImageView mOkImg;
	
	private TextView mTitleTv;
	
	/**
	 * Grid layout inflated in initLoadingview but kept detached until init adds it, once page 1
	 * has returned goods.
	 */
	private View view;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private PictureAdapter mAdapter;
	private AutoLoadRecyclerView mRecyclerView;
	private CircleRefreshLayout mRefreshLayout;

	private LoadFinishCallBack mLoadFinisCallBack;
	/**
	 * Holds the most recent response of any page, so loadMore judges whether more pages exist from
	 * the last page received.
	 */
	private GoodsList goodslist = new GoodsList();;
	private GoodsList morelist;
	/**
	 * initLoadingview maps it to the title and typeStr; a value outside 0 to 6 leaves the title
	 * unset and typeStr empty.
	 */
	private int type = 0;//0为限时抢购，1为养生食品，2为品质厨房，3为美容美妆，4为精品首饰，5为电子数码，6为百魔系类
	private String typeStr = "";
	/**
	 * 1-based number of the page to request; loadFirst resets it and loadNextPage increments it
	 * before loadData reads it.
	 */
	private int page = 1;
	
	/**
	 * Stays true until the grid has been put into the container; the reload button sets it again
	 * so a successful retry shows the grid.
	 */
	private boolean isfirst = true;//是否为首次进入
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_loading_view);
		initLoadingview();
		// Must follow initLoadingview, which finds mBackImg and mOkImg; called earlier, both would
		// still be null.
		initEvents();
	}
	
	/**
	 * @Title: initLoadingview
	 * @Description: TODO(加载会话层)
	 * @param
	 * @return void
	 */
	private void initLoadingview() {
		loadingview = findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) findViewById(R.id.container);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		// A missing extra gives 0, so the activity then opens on the flash-sale title.
		type = getIntent().getIntExtra("type", 0);
		//0为限时抢购，1为养生食品，2为品质厨房，3为美容美妆，4为精品首饰，5为电子数码，6为百魔系类
		switch (type) {
		case 0:
			mTitleTv.setText("限时抢购");
			typeStr = "promote";
			break;
		case 1:
			mTitleTv.setText("养生食品");
			typeStr = "19";
			break;
		case 2:
			mTitleTv.setText("品质厨房");
			typeStr = "1";
			break;
		case 3:
			mTitleTv.setText("美容美妆");
			typeStr = "20";
			break;
		case 4:
			mTitleTv.setText("精品首饰");
			typeStr = "17";
			break;
		case 5:
			mTitleTv.setText("电子数码");
			typeStr = "28";
			break;
		case 6:
			mTitleTv.setText("百魔系类");
			typeStr = "30";
			break;
		default:
			break;
		}

		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);
		mOkImg = (ImageView) findViewById(R.id.right_img);
		mOkImg.setImageResource(R.drawable.check_mark_btn);
		mOkImg.setVisibility(View.INVISIBLE);
		// The status bar area is styled only from KitKat on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
		
		view = LayoutInflater.from(this).inflate(R.layout.activity_global_buy, null);

		// =====================加载数据界面============================
		mRecyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.recycler_view);
		mRefreshLayout = (CircleRefreshLayout)view.findViewById(R.id.refresh_layout);
		// 设置RecyclerView对用户界面的优化
		mRecyclerView.setHasFixedSize(false);
		// 设置RecyclerView的动画特效,默认为DefaultItemAnimator特效
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The recycler view itself serves as the load-finish callback; both response paths call
		// loadFinish(null) on it after every request.
		mLoadFinisCallBack = mRecyclerView;
		// 设置加载更多数据的回调接口
		mRecyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
			@Override
			public void loadMore() {
				// Another page is requested only when the last page held at least 16 goods: a
				// 16-item page moves page from 1 to 2, while a 15-item page shows the toast and
				// sends nothing.
				if(goodslist != null && goodslist.getGoodslist().size() >=  16){
					mAdapter.loadNextPage();
				}else{
					Toast.makeText(GlobalBuyActivity.this, "已加载完全部内容咯⊙︿⊙", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// 设置下拉刷新的回调接口
		mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
			@Override
			public void refreshing() {
				// The Handler is made on the main thread, so the reload runs there 1000 ms later;
				// finishRefreshing in the response stops the spinner.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.loadFirst();
					}}, 1000);
			}

			@Override
			public void completeRefresh() {
               
			}});
		// vertical布局,GridView样式
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		imageLoader = ImageLoader.getInstance();
		mRecyclerView.setOnPauseListenerParams(imageLoader, false, true);
		// RGB_565 uses two bytes per pixel, and resetViewBeforeLoading blanks a recycled ImageView
		// so the previous goods' picture doesn't show while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).showImageOnLoading(R.drawable.default_shopping_bg).build();
		
		// The adapter must be created before loadFirst, because the response writes into its
		// pictures list.
		mAdapter = new PictureAdapter();
		mRecyclerView.setAdapter(mAdapter);
		// 第一次进入加载第一页数据
		mAdapter.loadFirst();
		// =====================加载数据界面============================
	}
	
	/**
	 * @Title: init
	 * @Description: TODO(加载界面添加view)
	 * @param
	 * @return void
	 */
	private void init() {
		// Replaces the loading view with the grid; the response handler calls it only while
		// isfirst is true.
		viewContainer.removeAllViews();
		viewContainer.addView(view);
	}
	
	/**
	 * @Title: initEvents
	 * @Description: TODO(加载界面添加监听事件)
	 * @param
	 * @return void
	 */
	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @Title: onClick
	 * @Description: TODO(点击事件)
	 * @param v
	 * @return void
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Title: initNoData
	 * @Description: TODO(暂无内容视图)
	 * @param
	 * @return void
	 */
	private void initNoData() {
		View loadView = LayoutInflater.from(this).inflate(R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// 添加暂无内容view
		View netErroView = LayoutInflater.from(this).inflate(R.layout.progress_no_data, null);
		// Shown when page 1 returns no goods; the container is emptied first, so this view is its
		// only child.
		netErroView.findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}
	
	/**
	 * @Title: initNetErro
	 * @Description: TODO(网络连接错误视图)
	 * @param
	 * @return void
	 */
	private void initNetErro() {
		// 重新加载时显示的进度view
		final View loadView = LayoutInflater.from(this).inflate(R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// 添加网络连接异常view
		View netErroView = LayoutInflater.from(this).inflate(R.layout.progress_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		netErroView.findViewById(R.id.net_erro_img).setVisibility(View.VISIBLE);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					// The reloading view fills the container until the response either shows the
					// grid or an error view again.
					viewContainer.addView(loadView);
					// Reset so that the next nonempty page 1 calls init and replaces the reloading
					// view with the grid.
					isfirst = true;
					mAdapter.loadFirst();
				}
			}
		});
		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}
	
	/**
	 * @Description: TODO(海淘商品显示适配器)
	 */
	public class PictureAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Highest position animated so far; setAnimation slides in only positions beyond it, so
         * after binding 0 to 5, rebinding 3 while scrolling back plays nothing and binding 6 does.
         */
        private int lastPosition=-1;
		private ArrayList<Goods> pictures = new ArrayList<Goods>();
		
		private void setAnimation(View viewToAnimate,int position){
		    if (position>lastPosition){
		         Animation animation=AnimationUtils.loadAnimation(viewToAnimate.getContext(),R.anim.item_bottom_in);
		         viewToAnimate.startAnimation(animation);
		         lastPosition=position;
		    }
		}

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder){
            super.onViewDetachedFromWindow(holder);
            // Stops any running slide-in when a card leaves the window, so a recycled card is not
            // shown mid-animation.
            holder.card.clearAnimation();
        }

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_buy_gridview_item, parent, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			final Goods list = pictures.get(position);
			holder.goods_name.setText(list.getGoods_name());
			// 设置中划线
			holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.market_price.setText("¥" + list.getMarket_price());
			holder.org_price.setText("¥" + list.getShop_price());
			final ImageView ivObjectPicture = holder.goods_thumb;
			
			ivObjectPicture.setTag(list.getGoods_thumb());
			// Holders are recycled, so the bar is reset to 0 and shown before loading, or it would
			// keep the previous picture's progress.
			holder.progress.setProgress(0);
			holder.progress.setVisibility(View.VISIBLE);

			imageLoader.displayImage(list.getGoods_thumb(), ivObjectPicture, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					holder.progress.setVisibility(View.GONE);
				}
				
				
			}, new ImageLoadingProgressListener() {
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					// Progress as a percentage of bytes; 30 of 120 loaded gives 25.
					holder.progress.setProgress((int) (100.0f * current / total));
				}
			});
			
			ivObjectPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			        Intent intent = new Intent(GlobalBuyActivity.this, GoodsDetailActivity.class);
				    Bundle bundle = new Bundle();
					// The bound Goods travels to the detail screen serialized under "data".
					bundle.putSerializable("data", list);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtras(bundle);
					startActivity(intent);
					// Called right after startActivity so the slide transition replaces the
					// default one.
					GlobalBuyActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			setAnimation(holder.card,position);
		}

		@Override
		public int getItemCount() {
			return pictures.size();
		}

		/**
		 * Page 1 responses clear pictures before adding, so a refresh or retry replaces the list
		 * rather than appending to it.
		 */
		public void loadFirst() {
			page = 1;
			loadData();
		}
		
		public void loadNextPage() {
			page++;
			LogUtils.i("GolobalBuy==page",page+"");
			loadData();
		}
		
		private void loadData() {
			//得到AppContext应用实例对象
			AppContext ac = (AppContext) getApplicationContext();
			//得到登录信息
			User u = ac.getLoginInfo();
			// The response handler works from the page this request asked for, not from the
			// field, which a later refresh or load-more may have changed.
			final int requested = page;
			// The URL carries the login token, typeStr and the current page.
			String url = ac.getGlobalGoodsListUrl(u.getToken_id(), typeStr, page);
			LogUtils.i("ApiClient", "url=====>" + url);
			executeRequest(new Request4Picture(url,
				new Response.Listener<GoodsList>() {
					@Override
					public void onResponse(GoodsList response) {
						// Every response, page 1 or later, overwrites goodslist, which loadMore
						// then reads.
						goodslist = response;
						// Both the load-more state and the refresh spinner are finished on success
						// and on error alike.
						mLoadFinisCallBack.loadFinish(null);
						mRefreshLayout.finishRefreshing();
						if (requested == 1) {
							if(response.getGoodslist().size() > 0){
								if(isfirst){
									init();
									isfirst = false;
								}
							}else{
								initNoData();
							}
							// Only page 1 clears; later pages append, so page 1 with 16 goods and
							// page 2 with 10 leave 26 items.
							pictures.clear();
						}
						
						pictures.addAll(response.getGoodslist());
						notifyDataSetChanged();
					}}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast.Short("神秘力量导致加载失败 ⊙︿⊙");
						mLoadFinisCallBack.loadFinish(null);
						mRefreshLayout.finishRefreshing();
						// Any failure, including a load-more, replaces the container's content
						// with the error view and its reload button.
						initNetErro();
					}
				}));
		}

	}

	/**
	 * @Description: TODO(视图控制)
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		
		private CardView card;
		private ImageView goods_thumb;
		private TextView org_price;
		private TextView market_price;
		private TextView goods_name;
		private ProgressBar progress;
		private boolean isClickFinish = true;

		/**
		 * Views are looked up once per created holder, so each bind only sets values on them.
		 */
		public ViewHolder(final View contentView) {
			super(contentView);
			goods_name = (TextView) contentView.findViewById(R.id.goods_name);
			org_price = (TextView) contentView.findViewById(R.id.goods_org_price);
			market_price = (TextView) contentView.findViewById(R.id.market_price);
			goods_thumb = (ImageView) contentView.findViewById(R.id.goods_thumb);
			card = (CardView) contentView.findViewById(R.id.card);
			progress = (ProgressBar) contentView.findViewById(R.id.progress);
		}
	}


}
