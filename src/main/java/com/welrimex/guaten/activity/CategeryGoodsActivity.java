/*
 * Lists one category's goods in a two-column grid, loading them page by page through Volley with a
 * URL built by AppContext. The screen starts with the progress layout; the first non-empty page
 * swaps the inflated grid into the container, and an empty first page shows a no-data view
 * instead. Pull to refresh resets page to 1, and reaching the end calls loadMore, which asks for
 * the next page only if the last response held at least 8 goods. Each response replaces goodslist,
 * and the adapter's pictures list is cleared on page 1 and added to on later pages.
 */
package com.welrimex.guaten.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tuesda.walker.circlerefresh.CircleRefreshLayout;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.net.Request4Picture;
import com.welrimex.guaten.utils.ShowToast;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.welrimex.guaten.view.AutoLoadRecyclerView;

import java.util.ArrayList;

/**
 * 一个分类的商品（extra "id" 分类id，"title" 分类名），每页8个，滚到底加载下一页
 */
public class CategeryGoodsActivity extends BaseActivity {

	private LinearLayout viewContainer;
	/**
	 * The grid layout is inflated once and stays detached until a non-empty first page arrives, so
	 * the progress view remains visible until then.
	 */
	private View view;
	private AutoLoadRecyclerView mRecyclerView;
	private CircleRefreshLayout mRefreshLayout;
	private PictureAdapter mAdapter;
	/**
	 * Holds only the latest successful response; loadMore uses its size to judge whether another
	 * page exists.
	 */
	private GoodsList goodslist;
	/**
	 * Category id from the "id" extra, or 0 if the extra is missing.
	 */
	private int id;
	/**
	 * 1-based page for the next request; loadData reads it both to build the URL and to tell a
	 * first page apart in the response.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_loading_view);
		id = getIntent().getIntExtra("id", 0);
		viewContainer = (LinearLayout) findViewById(R.id.container);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.right_img).setVisibility(View.INVISIBLE);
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
		view = LayoutInflater.from(this).inflate(R.layout.activity_global_buy, null);
		mRecyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.recycler_view);
		mRefreshLayout = (CircleRefreshLayout) view.findViewById(R.id.refresh_layout);
		mRecyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
			@Override
			public void loadMore() {
				// A full page counts as 8 goods, so a shorter response is taken as the end. For
				// example, 8 goods leads to a request for page 2, while 5 goods shows the toast;
				// if the last page holds exactly 8, the next request returns nothing and the
				// loadMore after that shows the toast.
				if (goodslist != null && goodslist.getGoodslist().size() >= 8) {
					// page is raised before loadData because loadData reads it to build the URL.
					page++;
					mAdapter.loadData();
				} else {
					Toast.makeText(CategeryGoodsActivity.this, "已加载完全部内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
			@Override
			public void refreshing() {
				// Refresh starts again at page 1, and the response handler clears the old items
				// for page 1.
				page = 1;
				mAdapter.loadData();
			}

			@Override
			public void completeRefresh() {
			}
		});
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		mRecyclerView.setOnPauseListenerParams(ImageLoader.getInstance(), false, true);
		mAdapter = new PictureAdapter();
		mRecyclerView.setAdapter(mAdapter);
		// The first load runs while progress_loading_view is still on screen.
		mAdapter.loadData();
	}

	/**
	 * Replaces whatever the container holds with v, so only one of the progress, grid or no-data
	 * views is shown.
	 */
	private void showView(View v) {
		viewContainer.removeAllViews();
		viewContainer.addView(v);
	}

	public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Goods shown in the grid, in the order their pages arrived.
		 */
		private ArrayList<Goods> pictures = new ArrayList<Goods>();

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_buy_gridview_item, parent, false);
			// Every cell hides the item layout's progress view.
			v.findViewById(R.id.progress).setVisibility(View.GONE);
			return new RecyclerView.ViewHolder(v) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final Goods goods = pictures.get(position);
			View item = holder.itemView;
			((TextView) item.findViewById(R.id.goods_name)).setText(goods.getGoods_name());
			TextView market_price = (TextView) item.findViewById(R.id.market_price);
			market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			market_price.setText("¥" + goods.getMarket_price());
			((TextView) item.findViewById(R.id.goods_org_price)).setText("¥" + goods.getShop_price());
			ImageView goods_thumb = (ImageView) item.findViewById(R.id.goods_thumb);
			// The image loader set up in AppContext.onCreate fetches the thumbnail; a recycled
			// cell gets the new URL, so its old image is replaced.
			ImageLoader.getInstance().displayImage(goods.getGoods_thumb(), goods_thumb);
			goods_thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CategeryGoodsActivity.this, GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					// The whole Goods is passed as a Serializable under "data";
					// GoodsDetailActivity reads its goods_id to fetch fresh details.
					bundle.putSerializable("data", goods);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
		}

		@Override
		public int getItemCount() {
			return pictures.size();
		}

		private void loadData() {
			// Login info is read again for each page so the current token goes into the URL; when
			// nobody is logged in, the token is empty.
			AppContext ac = (AppContext) getApplicationContext();
			User u = ac.getLoginInfo();
			String url = ac.getLeftDrawerCategeryListUrl(u.getToken_id(), id, page);
			// The request goes on the shared Volley queue, and Volley delivers both listeners
			// below on the main thread, so they can update views.
			executeRequest(new Request4Picture(url, new Response.Listener<GoodsList>() {
				@Override
				public void onResponse(GoodsList response) {
					goodslist = response;
					// Both loading indicators are stopped after every response and every error,
					// whichever one started the load.
					mRecyclerView.loadFinish(null);
					mRefreshLayout.finishRefreshing();
					// Only a first page decides which view is shown and clears old items, so a
					// refresh replaces the list while later pages are appended.
					if (page == 1) {
						if (response.getGoodslist().size() > 0) {
							// The grid is attached only once; on a refresh it is already in the
							// container and stays there.
							if (view.getParent() == null) {
								showView(view);
							}
						} else {
							// An empty first page puts the no-data view in place of whatever was
							// shown.
							showView(LayoutInflater.from(CategeryGoodsActivity.this).inflate(R.layout.progress_no_data, null));
						}
						pictures.clear();
					}
					pictures.addAll(response.getGoodslist());
					// The whole grid is redrawn after each page.
					notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On error the items already shown stay, and only the indicators are stopped.
					ShowToast.Short("神秘力量导致加载失败 ⊙︿⊙");
					mRecyclerView.loadFinish(null);
					mRefreshLayout.finishRefreshing();
				}
			}));
		}
	}
}
