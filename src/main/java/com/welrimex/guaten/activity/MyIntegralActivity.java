/*
 * Shows the signed-in user's points history as a paged list with pull-to-refresh and load-more.
 * Each load runs getIntegralList on a new thread, passing the user's token and the shared page
 * counter. That thread stores the result in goodslist or morelist and sends a Message to a
 * Handler: what is 1 on success, 0 when the result is null or has a nonzero errcode, and -1 with
 * the AppException in obj. The Handler then swaps what viewContainer shows. onResume restarts from
 * page 1 through loadData, and load-more appends each fetched page to goodslist before handing it
 * back to the adapter.
 */
package com.welrimex.guaten.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.welrimex.guaten.view.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Screen that switches viewContainer between a loading layout, the points list, an empty-state
 * view and a retry view.
 */
public class MyIntegralActivity extends BaseActivity implements
		View.OnClickListener {
	private View view;
	private ListView listview;
	private GlobalViewAdapter gva;
	private LinearLayout viewContainer;
	private TextView mTitleTv;
	private TextView mBackImg;
	private ImageView mRightImg;
	/**
	 * One-based page number sent with each request; onLoadMore compares it against the item count,
	 * assuming 8 items per page, to decide whether another page exists.
	 */
	private int page = 1;
	/**
	 * Result of the latest page-1 fetch, whose list backs the adapter; the worker threads in
	 * loadData and refresh replace it, and initLoadMore appends to it.
	 */
	private GoodsList goodslist;
	/**
	 * Holds only the most recently fetched extra page until initLoadMore copies its items into
	 * goodslist.
	 */
	private GoodsList morelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts with the loading layout; the real list is added into its container only after the
		// first successful load.
		setContentView(R.layout.progress_loading_view);
		initLoadingview();
		// Must run after initLoadingview, because it uses mBackImg, which is assigned there.
		initEvents();
	}

	
	/**
	 * 初始化loadingview
	 * */
	private void initLoadingview() {
		viewContainer = (LinearLayout) findViewById(R.id.container);
		// 显示头部栏
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("我的积分");

		mBackImg = (TextView) findViewById(R.id.back_img);
		mRightImg = (ImageView) findViewById(R.id.right_img);

		mBackImg.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.INVISIBLE);
		// The status bar view is adjusted only on API 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar,this);
		}
	}

	/**
	 * 初始化界面
	 * */
	private void init() {
		// A fresh list layout and adapter are built on every successful loadData, so each resume
		// replaces the previous list view entirely.
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_my_integral, null);
		listview = (ListView) view.findViewById(R.id.listview);
		// Depends on goodslist having been set by loadData's worker before the success message
		// arrived.
		gva = new GlobalViewAdapter(this,goodslist.getGoodslist(),
				R.layout.my_integral_listview_item);
		listview.setAdapter(gva);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(new MyListener());
		// Clears the loading or error view so only the list remains in the container.
		viewContainer.removeAllViews();
		viewContainer.addView(view);
	}

	/**
	 * 刷新界面
	 * */
	private void initRefresh() {
		List<Goods> item = goodslist.getGoodslist();
		// setList also calls notifyDataSetChanged, so the rows redraw with the refreshed page 1.
		gva.setList(item);
	}

	/**
	 * 初始化加载更多界面
	 * **/
	private void initLoadMore() {
		// Appends every item of the new page to the accumulated list; for example, 8 existing
		// items plus 8 new ones leave 16, which the next onLoadMore compares with page*8.
		List<Goods> newslist = morelist.getGoodslist();
		for (int i = 0; i < newslist.size(); i++) {
			Goods news = new com.welrimex.guaten.bean.Goods();
			news = newslist.get(i);
			goodslist.getGoodslist().add(news);
		}
		List<Goods> get_goodslist = goodslist.getGoodslist();
		gva.setList(get_goodslist);
	}

	/**
	 * 初始化事件
	 * */
	private void initEvents() {
		mBackImg.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Data is refetched from the first page every time the activity returns to the foreground,
		// not only on first creation.
		super.onResume();
		// 数据加载
		page = 1;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		}
	}
	/**
	 * 没有数据
	 * */
	private void initNoData() {
		final View loadView = LayoutInflater.from(this).inflate(R.layout.progress_reloading_view,
				null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		loadView.setLayoutParams(lp);
		final View netErroView = LayoutInflater.from(this).inflate(R.layout.progress_no_data,
				null);
		// The empty-state view reuses the no-data layout with this text made visible.
		TextView tv = (TextView)netErroView.findViewById(R.id.no_data_text);
		tv.setText("您还没有积分记录，赶紧去使用积分购买商品吧...");
		tv.setVisibility(View.VISIBLE);
		
		// Replaces whatever the container shows with the empty-state view.
		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}
	
	/**
	 * 未连接网络或加载失败
	 * */
	private void initNetErro() {
		// 重新加载视图
		final View loadView = LayoutInflater.from(this).inflate(R.layout.progress_reloading_view,
				null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		loadView.setLayoutParams(lp);

		final View netErroView = LayoutInflater.from(this).inflate(R.layout.progress_net_erro,
				null);
		// The retry button on the error view shows the reloading layout and restarts the load.
		Button reloadBtn = (Button)netErroView.findViewById(R.id.reload_btn);
		netErroView.findViewById(R.id.net_erro_img).setVisibility(View.VISIBLE);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					// 重新加载数据，从第一页起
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
	 * 更新数据调用方法
	 * **/
	private void refresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					initRefresh();
					// On success the adapter receives the new page-1 list and the pull animation
					// is ended.
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				} else if (msg.what == 0) {
					Toast.makeText(MyIntegralActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(MyIntegralActivity.this);
					initNetErro();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext)getApplicationContext();
					User u = ac.getLoginInfo();
					goodslist = ac.getIntegralList(u.getToken_id(), page);
					// Either a null result or a nonzero errcode is treated as a failed fetch.
					if (goodslist == null|| goodslist.getErrcode() != 0) {
						msg.what = 0;
						msg.obj = goodslist;
					} else {
						msg.what = 1;// 状态为：成功
						msg.obj = goodslist;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Hands the result to the Handler on its looper thread, where the UI may safely be
				// changed.
				handler.sendMessage(msg);
			}
		}.start();
	}
	private void loadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载更多操作
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					initLoadMore();
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else if (msg.what == 0) {
					Toast.makeText(MyIntegralActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(MyIntegralActivity.this);
					initNetErro();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext)getApplicationContext();
					User u = ac.getLoginInfo();
					// morelist receives only the requested page; merging it into goodslist happens
					// later in initLoadMore on the Handler's thread.
					morelist = ac.getIntegralList(u.getToken_id(), page);
					if (morelist == null
							|| morelist.getErrcode() != 0) {
						msg.what = 0;
						msg.obj = morelist;
					} else {
						msg.what = 1;// 状态为：成功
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
	// 加载数据.
	private void loadData() {
		// 正在加载操作
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					
					// Success with an empty first page shows the no-data view instead of an empty
					// list.
					if(goodslist.getGoodslist().size()>0){
						init();
					}else{
						initNoData();
					}
					
				} else if (msg.what == 0) {
					Toast.makeText(MyIntegralActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(MyIntegralActivity.this);
					initNetErro();
				}
			}
		};
		// Network work runs off the calling thread; the results reach the UI only through the
		// Handler.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext)getApplicationContext();
					User u = ac.getLoginInfo();
					goodslist = ac.getIntegralList(u.getToken_id(), page);
					if (goodslist == null || goodslist.getErrcode() != 0) {
						msg.what = 0;
						msg.obj = goodslist;
					} else {
						msg.what = 1;// 状态为：成功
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

	
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

	    @Override
	    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
	    	// Clears the shown rows at once and restarts paging, so the list stays empty until
	    	// page 1 comes back.
	    	page = 1;
	    	goodslist.getGoodslist().clear();
	    	gva.notifyDataSetChanged();
	    	refresh(pullToRefreshLayout);
	    }

	    @Override
	    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	    	// 每页8条，不足一页说明已全部加载
	    	if(goodslist.getGoodslist().size() < page*8){
	    		 pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	    		 Toast.makeText(MyIntegralActivity.this, "已加载完全部内容",Toast.LENGTH_SHORT).show();
	    	}else{
	    		 page++;
	    		 loadMore(pullToRefreshLayout);
	    	}
	    }
	}
	
	/**
	 * Adapter that turns each Goods record into a row showing its description, points change and
	 * time.
	 */
	private class GlobalViewAdapter extends BaseAdapter {

		private LayoutInflater listContainer; // 视图容器
		private int itemViewResource; // 自定义项视图源
		private List<Goods> listItems;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private Context context;

		public GlobalViewAdapter(Context context, List<Goods> data,
				int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.itemViewResource = resource;
			this.listItems = data;
			
		}

		public int getCount() {
			return listItems.size();
		}

		/**
		 * getItem and getItemId return placeholder values; getView reads listItems directly.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Swaps in the given list reference and redraws the rows.
		 */
		public void setList(List<Goods> alObjects) {
			this.listItems = alObjects;
			this.notifyDataSetChanged();
		}

		// 获取每项的view
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {

			// 自定义视图
			ListItemView listItemView = null;
			// Inflates a row only when there is no recycled view; a recycled view reuses the
			// holder stored in its tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				// 获取列表项布局文件的视图
				convertView = listContainer.inflate(this.itemViewResource, null);
				listItemView = new ListItemView();
				// 获取文字控件
				listItemView.order_number = (TextView) convertView
						.findViewById(R.id.order_number);
				listItemView.order_jf = (TextView) convertView
						.findViewById(R.id.order_jf);
				listItemView.order_date = (TextView) convertView
						.findViewById(R.id.order_date);

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			Goods list = listItems.get(position);
			// change_time is parsed as seconds since the epoch and multiplied by 1000 for Date,
			// which expects milliseconds; a non-numeric string makes parseLong throw
			// NumberFormatException.
			Date date = new Date(Long.parseLong(list.getChange_time())*1000L);
			// Formats in the device's default time zone, for example 1000 seconds as 1970-01-01
			// 00:16:40 under UTC.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = formatter.format(date);
			listItemView.order_date.setText(time);
			listItemView.order_number.setText(list.getChange_desc());
			// Only positive amounts get a "+" prefix; 12 shows "+12", while -5 and 0 show as "-5"
			// and "0".
			if (list.getPay_points() > 0) {
				listItemView.order_jf.setText("+"+list.getPay_points());
			}else{
				listItemView.order_jf.setText(""+list.getPay_points());
			}
			return convertView;
		}

		/**
		 * View holder that caches the three text views of a row in its tag.
		 */
		class ListItemView { // 自定义控件集合
			public TextView order_number;
			public TextView order_jf;
			public TextView order_date;
		}
	}
}
