/*
 * Shows the comments for one item, chosen by the integer "id" intent extra, in a pull-to-refresh
 * list whose pages come from AppContext.getCommentList with the logged-in user's token. loadData,
 * refresh and loadMore each run that call on a new Thread and post a Message to a Handler. In that
 * Message, what 1 means a non-null result with errcode 0, what 0 means a null result or another
 * errcode, and what -1 carries the thrown AppException. goodslist holds the comments on screen and
 * morelist holds the last extra page. init builds the list from goodslist, initRefresh rebinds it,
 * and initLoadMore appends morelist to it. Any failure replaces the container's content with a
 * network-error view that has a reload button.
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
import com.welrimex.guaten.bean.Comments;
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
 * 用户评价列表
 * 
 */
public class CommentsListActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView mTitleTv;
	private TextView mBackImg;
	private ImageView mRightImg;

	private View loadingview;
	private LinearLayout viewContainer;
	private ListView listview;
	private View view;
	/**
	 * Page number sent with each request. Refresh and onResume reset it to 1, and load-more
	 * increments it before fetching.
	 */
	private int page = 1;
	/**
	 * Read from the intent in onCreate and sent with every page request; it is 0 when the extra is
	 * absent.
	 */
	private int id = 0;
	/**
	 * Both are overwritten from worker threads. goodslist is replaced by each first-page fetch,
	 * while morelist only holds the page that load-more fetched until initLoadMore merges it.
	 */
	private GoodsList goodslist, morelist;
	private GlobalViewAdapter gva;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The first layout is only a loading screen. The list is inflated into its container
		// later, once the first fetch in onResume succeeds.
		setContentView(R.layout.progress_loading_view);
		initLoadingview();
		initEvents();
		id = getIntent().getIntExtra("id", 0);
	}

	private void initLoadingview() {
		loadingview = findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) findViewById(R.id.container);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("用户评价");
		mBackImg = (TextView) findViewById(R.id.back_img);
		mRightImg = (ImageView) findViewById(R.id.right_img);
		mBackImg.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.INVISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
	}

	/**
	 * Runs after every successful loadData, so a fresh list view and adapter replace whatever the
	 * container held, whether the loading view, the error view or an earlier list. It needs
	 * goodslist to be set already.
	 */
	private void init() {

		view = LayoutInflater.from(CommentsListActivity.this).inflate(
				R.layout.activity_my_integral, null);
		listview = (ListView) view.findViewById(R.id.listview);
		gva = new GlobalViewAdapter(CommentsListActivity.this,
				goodslist.getCommentslist(), R.layout.goods_detail_listview_item);
		listview.setAdapter(gva);

		// 刷新事件
		((PullToRefreshLayout) view.findViewById(R.id.refresh_view))
				.setOnRefreshListener(new MyListener());

		viewContainer.removeAllViews();
		viewContainer.addView(view);

	}

	/**
	 * Points the adapter at the list inside the goodslist that refresh has just fetched, because
	 * the adapter still holds the list it was given earlier.
	 */
	private void initRefresh() {
		gva.setList(goodslist.getCommentslist());
	}

	/**
	 * Copies each entry of morelist's comments into goodslist's comments, then rebinds the adapter
	 * to them.
	 */
	private void initLoadMore() {
		for (int i = 0; i < morelist.getCommentslist().size(); i++) {
			Comments g1 = morelist.getCommentslist().get(i);
			goodslist.getCommentslist().add(g1);
		}
		gva.setList(goodslist.getCommentslist());
	}

	private void initEvents() {

		mBackImg.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen returns to the foreground, so each return re-fetches and
		// rebuilds the list from its first page.
		page = 1;
		loadData();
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
	 * The reload button puts the reloading view in place of the error view and then calls loadData
	 * again from the first page.
	 */
	private void initNetErro() {
		// 设置页面
		View loadView = LayoutInflater.from(CommentsListActivity.this).inflate(
				R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		View netErroView = LayoutInflater.from(CommentsListActivity.this)
				.inflate(R.layout.progress_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		netErroView.findViewById(R.id.net_erro_img).setVisibility(View.VISIBLE);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					// 加载数据，从第一页起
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
	 * Pulling down reloads from page 1, and pulling up requests the next page only when the last
	 * page looked full.
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			page = 1;
			// Emptying the list and notifying the adapter first makes the screen show no rows
			// until refresh's result arrives.
			goodslist.getCommentslist().clear();
			gva.notifyDataSetChanged();
			refresh(pullToRefreshLayout);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			if (goodslist.getCommentslist().size() < page * 8) {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				Toast.makeText(CommentsListActivity.this, "已加载完全部内容",
						Toast.LENGTH_SHORT).show();
			} else {
				page++;
				loadMore(pullToRefreshLayout);
			}
		}

	}

	// 下拉刷新数据获取
	private void refresh(final PullToRefreshLayout pullToRefreshLayout) {
		// A Handler built without a Looper argument is bound to the calling thread's looper, so
		// handleMessage runs there while the network call runs on the new Thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					initRefresh();
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				} else if (msg.what == 0) {
					Toast.makeText(CommentsListActivity.this, "获取数据失败",
							3000).show();
					// On a failed refresh the whole container is swapped for the error view, whose
					// reload button restarts through loadData.
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(CommentsListActivity.this);
					initNetErro();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					// Assigned on the worker thread before sendMessage, so initRefresh sees the
					// new goodslist when what is 1.
					goodslist = ac.getCommentList(u.getToken_id(),id,page);
					if (goodslist != null && goodslist.getErrcode() == 0) {
						msg.what = 1;// 成功
						msg.obj = goodslist;
					} else {
						msg.what = 0;// 失败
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

	// 加载更多数据获取
	private void loadMore(final PullToRefreshLayout pullToRefreshLayout) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// page was already incremented by onLoadMore before this fetch, so the merged
					// comments are that next page.
					initLoadMore();
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else if (msg.what == 0) {
					Toast.makeText(CommentsListActivity.this, "获取数据失败",
							3000).show();
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(CommentsListActivity.this);
					initNetErro();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					// Kept apart from goodslist so that a load-more result is appended to the
					// comments already shown instead of replacing them.
					morelist = ac.getCommentList(u.getToken_id(),id,page);
					if (morelist != null && morelist.getErrcode() == 0) {
						msg.what = 1;// 成功
						msg.obj = morelist;
					} else {
						msg.what = 0;// 失败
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

	// 数据获取
	private void loadData() {

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Reached only when goodslist was set by the fetch below with errcode 0.
					init();
				} else if (msg.what == 0) {
					Toast.makeText(CommentsListActivity.this, "获取数据失败",
							3000).show();
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(CommentsListActivity.this);
					initNetErro();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					// page is 1 here whenever the call comes from onResume or from the reload
					// button.
					goodslist = ac.getCommentList(u.getToken_id(),id,page);
					if (goodslist != null && goodslist.getErrcode() == 0) {
						msg.what = 1;// 成功
						msg.obj = goodslist;
					} else {
						msg.what = 0;// 失败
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

	// listview数据适配器
	private class GlobalViewAdapter extends BaseAdapter {
		private LayoutInflater listContainer;

		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private List<Comments> listItems;// 数据集合
		private int itemViewResource;// 自定义项视图源

		class ListItemView { // 自定义控件集合

			public TextView user_name,content,time;
			public ImageView user_head;
		}

		public GlobalViewAdapter(Context context, List<Comments> data,
				int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.itemViewResource = resource;
			this.listItems = data;

		}

		// 替换数据集合并刷新列表
		public void setList(List<Comments> alObjects) {
			// Keeps the reference it is given without copying it, so later edits to that list
			// appear after the next notifyDataSetChanged.
			this.listItems = alObjects;
			notifyDataSetChanged();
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

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {

			// 自定义视图
			ListItemView listItemView = null;
			// A null convertView means no recycled row is available. The row is then inflated once
			// and its child views are cached in the tag.
			if (convertView == null) {
				convertView = listContainer.inflate(this.itemViewResource, null);

				listItemView = new ListItemView();

				/* 获取自定义控件 */
				listItemView.user_name = (TextView) convertView.findViewById(R.id.user_name);
				listItemView.content = (TextView) convertView.findViewById(R.id.content);
				listItemView.time = (TextView) convertView.findViewById(R.id.time);
				listItemView.user_head = (ImageView) convertView.findViewById(R.id.user_head);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			Comments list = listItems.get(position);// 获取列表项绑定的数据
			// add_time is parsed as seconds since the epoch and multiplied by 1000 to get Date's
			// milliseconds. For example, "1" becomes 1000 ms, which formats as one second past the
			// epoch in the device's time zone. A non-numeric string throws NumberFormatException.
			Date date = new Date(Long.parseLong(list.getAdd_time()) * 1000);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String time = formatter.format(date);
			listItemView.time.setText(time);
			listItemView.user_name.setText(list.getUser_name());
			listItemView.content.setText(list.getContent());

			return convertView;
		}
	}
}
