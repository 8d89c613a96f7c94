/*
 * Shows product search results for the keyword passed in the launching intent as a two-column
 * grid. The grid loads more pages as it scrolls and reloads from page 1 on pull-to-refresh.
 * onCreate first shows a loading layout and builds the grid in a separately inflated view, and the
 * inner adapter requests page 1 at once. The first non-empty page-1 response swaps the grid into
 * the container, an empty page 1 shows a no-results view, and a failed request shows a retry view.
 * The adapter and the activity share page, goodslist and isfirst, and each response either appends
 * to the adapter's item list or, for page 1, replaces it.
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
import com.welrimex.guaten.net.Request4SearchList;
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
 * 搜索列表
 */
public class SearchingGoodsListActivity extends BaseActivity implements View.OnClickListener {
	private DisplayImageOptions options;
	private int type = 0;
	/**
	 * Search keyword taken from the "keyword" extra and sent with every page request;
	 * getStringExtra yields null when the extra is absent.
	 */
	private String typeStr = "";
	private View loadingview;
	private LinearLayout viewContainer;

	/**
	 * 当前页
	 */
	private int page = 1;
	/**
	 * Last response received; loadMore reads its size to decide whether another page may exist.
	 */
	private GoodsList goodslist;
	private GoodsList morelist;
	private AutoLoadRecyclerView mRecyclerView;
	private ImageLoader imageLoader;
	private PictureAdapter mAdapter;
	private LoadFinishCallBack mLoadFinisCallBack;
	private CircleRefreshLayout mRefreshLayout;
	/**
	 * True until the first non-empty page-1 response has put the grid into the container; the
	 * retry button sets it back so the grid is attached again after an error view replaced it.
	 */
	private boolean isfirst = true;

	/**
	 * The grid layout, inflated without a parent and added to viewContainer only by init.
	 */
	private View view;
	private TextView mTitleTv;
	private TextView mBackImg;

	private ImageView mOkImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading layout is shown first; its container's content is replaced by the grid only
		// once results arrive.
		setContentView(R.layout.progress_loading_view);
		initLoadingview();
		// Must run after initLoadingview, which assigns the back and right-image views this
		// registers listeners on.
		initEvents();
	}

	private void initLoadingview() {
		loadingview = findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) findViewById(R.id.container);
		mTitleTv = (TextView) findViewById(R.id.title_tv);

		Intent intent = getIntent();
		typeStr = intent.getStringExtra("keyword");

		mTitleTv.setText("产品搜索");
		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);

		mOkImg = (ImageView) findViewById(R.id.right_img);
		mOkImg.setImageResource(R.drawable.check_mark_btn);
		// The right image stays hidden; a click on it would reach only the default case of
		// onClick.
		mOkImg.setVisibility(View.INVISIBLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
		view = LayoutInflater.from(this).inflate(R.layout.activity_global_buy, null);

		mRecyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.recycler_view);
		mRefreshLayout = (CircleRefreshLayout) view.findViewById(R.id.refresh_layout);
		mRecyclerView.setHasFixedSize(false);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());


		// The recycler view itself gets loadFinish after every response or error, ending its
		// load-more state.
		mLoadFinisCallBack = mRecyclerView;
		mRecyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
			@Override
			public void loadMore() {
				// A full page holds 16 items (8 rows of 2). If the last response had fewer, e.g.
				// 10, no next page is requested and a toast says everything is loaded. A null
				// goodslist means no response has arrived yet.
				if (goodslist == null || goodslist.getGoodslist().size() < 8 * 2) {
					Toast.makeText(SearchingGoodsListActivity.this, "已加载完全部内容咯⊙︿⊙", Toast.LENGTH_SHORT).show();
				} else {
					mAdapter.loadNextPage();
				}
			}
		});

		mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
			@Override
			public void completeRefresh() {

			}

			@Override
			public void refreshing() {
				// The page-1 reload starts one second after the pull; finishRefreshing is called
				// later from the response or error handler, not here.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.loadFirst();
					}
				}, 1000);
			}
		});

		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		imageLoader = ImageLoader.getInstance();
		mRecyclerView.setOnPauseListenerParams(imageLoader, false, true);

		// Images are cached in memory and on disk and decoded as RGB_565, 2 bytes per pixel
		// instead of 4. Each view is reset before loading so a recycled cell shows the
		// placeholder, not the previous item's picture.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).showImageOnLoading(R.drawable.default_shopping_bg).build();

		mAdapter = new PictureAdapter();
		mRecyclerView.setAdapter(mAdapter);
		// Page 1 is requested as soon as the adapter is attached.
		mAdapter.loadFirst();
	}


	/**
	 * Replaces the loading or error layout with the grid; guarded by isfirst so the grid is not
	 * re-added on every page-1 response.
	 */
	private void init() {
		viewContainer.removeAllViews();
		viewContainer.addView(view);
	}

	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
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
			default:
				break;
		}

	}


	/**
	 * Replaces the container content with a no-results message when page 1 comes back empty; this
	 * view offers no reload button.
	 */
	private void initNoData() {
		final View loadView = LayoutInflater.from(this).inflate(R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(this).inflate(R.layout.progress_no_data, null);
		TextView text = (TextView) netErroView.findViewById(R.id.no_data_text);
		text.setText("未搜索到相关产品...");
		text.setVisibility(View.VISIBLE);
		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}

	/**
	 * Replaces the container content with an error view. Its reload button shows the reloading
	 * layout, sets isfirst so the next non-empty page 1 reattaches the grid, and requests page 1
	 * again.
	 */
	private void initNetErro() {
		final View loadView = LayoutInflater.from(this).inflate(R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(this).inflate(R.layout.progress_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		ImageView net_erro_img = (ImageView) netErroView.findViewById(R.id.net_erro_img);
		net_erro_img.setVisibility(View.VISIBLE);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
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
	 * Holds the goods of every loaded page and issues the requests itself, reading and writing the
	 * activity's page, goodslist and isfirst.
	 */
	public class PictureAdapter extends RecyclerView.Adapter<ViewHolder> {
		private ArrayList<Goods> pictures;
		/**
		 * Highest position animated so far; starting at -1 lets position 0 animate.
		 */
		private int lastPosition = -1;

		public PictureAdapter() {
			pictures = new ArrayList<Goods>();

		}
		/**
		 * Plays the slide-in only for positions beyond lastPosition, so scrolling back to items
		 * already shown does not replay it. lastPosition is not reset on refresh, so items
		 * reloaded at low positions do not animate again.
		 */
		private void setAnimation(View viewToAnimate, int position) {
			// If the bound view wasn't previously displayed on screen, it's animated
			if (position > lastPosition) {
				Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_bottom_in);
				viewToAnimate.startAnimation(animation);
				lastPosition = position;
			}
		}
		@Override
		public void onViewDetachedFromWindow(ViewHolder holder) {
			super.onViewDetachedFromWindow(holder);
			// Clears any running slide-in so a recycled card does not carry it into its next
			// binding.
			holder.card.clearAnimation();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.global_buy_gridview_item, parent, false);



			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {

			final Goods list = pictures.get(position);
			holder.goods_name.setText(list.getGoods_name());
			// The market price is drawn struck through next to the plain shop price.
			holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.market_price.setText("¥" + list.getMarket_price());
			holder.org_price.setText("¥" + list.getShop_price());

			holder.goods_thumb.setTag(list.getGoods_thumb());
			// Progress is reset and shown on every bind because the holder may come from an item
			// whose image had already finished loading.
			holder.progress.setProgress(0);
			holder.progress.setVisibility(View.VISIBLE);

			imageLoader.displayImage(list.getGoods_thumb(), holder.goods_thumb, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							holder.progress.setVisibility(View.GONE);
						}
					},
					new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							// Percent of bytes received, e.g. 30 of 120 gives 25; the float
							// multiply keeps integer division from truncating to 0.
							holder.progress.setProgress((int) (current * 100f / total));
						}
					}
			);
			holder.goods_thumb.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View v) {

									  Intent intent = new Intent(SearchingGoodsListActivity.this, GoodsDetailActivity.class);
									  Bundle bundle = new Bundle();
									  // The whole Goods object is passed to GoodsDetailActivity
									  // under "data".
									  bundle.putSerializable("data", list);
									  // The no-animation flag combined with
									  // overridePendingTransition makes the slide pair below the
									  // only transition played.
									  intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									  intent.putExtras(bundle);
									  startActivity(intent);
									  overridePendingTransition(R.anim.slide_in_right,
											  R.anim.slide_out_left);
								  }
							  }
			);

			setAnimation(holder.card,position);
		}

		/**
		 * 载入第一页搜索结果
		 */
		public void loadFirst() {
			// With page at 1, the response handler clears the accumulated list before adding, so a
			// refresh replaces the items instead of appending.
			page = 1;
			loadData();
		}

		public void loadNextPage() {
			page++;
			LogUtils.i("GolobalBuy==page", page + "");
			loadData();
		}
		private void loadData() {
			// Each request URL is built from the logged-in user's token, the keyword and the page
			// number.
			final AppContext ac = (AppContext) getApplicationContext();
			User u = ac.getLoginInfo();
			// The response handler works from the page this request asked for, not from the
			// field, which a later refresh or load-more may have changed.
			final int requested = page;
			String url = ac.getSearchingListUrl(u.getToken_id(), typeStr, page);
			LogUtils.i("ApiClient", "url=====>" + url);
			executeRequest(new Request4SearchList(url,
					new Response.Listener<GoodsList>() {
						@Override
						public void onResponse(GoodsList response) {
							goodslist = response;

							// Both the load-more and the pull-refresh indicators are ended on
							// every response, whichever one triggered the request.
							mLoadFinisCallBack.loadFinish(null);
							mRefreshLayout.finishRefreshing();

							// For page 1 the old items are cleared in both branches. A non-empty
							// result attaches the grid once; an empty one swaps in the no-results
							// view.
							if (requested == 1) {
								if (response.getGoodslist().size() > 0) {
									if (isfirst) {
										init();
										isfirst = false;
									}

								} else {
									initNoData();
								}
								pictures.clear();
							}

							// Pages after the first append to the items already shown.
							pictures.addAll(response.getGoodslist());
							notifyDataSetChanged();
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure both indicators are ended and the retry view replaces
							// whatever the container showed.
							ShowToast.Short("神秘力量导致加载失败 ⊙︿⊙");
							mLoadFinisCallBack.loadFinish(null);
							mRefreshLayout.finishRefreshing();
							initNetErro();
						}
					}));
		}


		@Override
		public int getItemCount() {
			return pictures.size();
		}
	}


	/**
	 * Caches the views of one grid cell so binding does not search the layout again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView goods_thumb;
		private TextView goods_name;
		private TextView market_price;
		private TextView org_price;
		private ProgressBar progress;
		private CardView card;


		private boolean isClickFinish = true;

		public ViewHolder(View contentView) {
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
