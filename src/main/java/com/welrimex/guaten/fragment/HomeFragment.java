/*
 * Builds a shopping home screen from four parts: an auto-scrolling banner pager, a promotion block
 * with a countdown, shortcut tiles that open other screens, and a two-column goods grid fetched
 * page by page. Background threads ask AppContext for data and post Message results to the
 * fragment's handler, which builds the banner (what 2), advances it (what 0), reports the last
 * grid page (what 3) or records a relogin flag (what 44). The grid pages through a Volley request,
 * and the shared page and onloading fields track where it is. initViews runs first from
 * onViewCreated and loads grid page 1; onActivityCreated then starts the other loaders and wires
 * the shortcut tiles.
 */
package com.welrimex.guaten.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ertanhydro.zxing.CaptureActivity;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.R;
import com.welrimex.guaten.activity.CategeryGoodsActivity;
import com.welrimex.guaten.activity.GlobalBuyActivity;
import com.welrimex.guaten.activity.GoodsDetailActivity;
import com.welrimex.guaten.activity.LeftDrawerCategeryActivity;
import com.welrimex.guaten.activity.SearchActivity;
import com.welrimex.guaten.bean.AddressList;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.net.Request4MostBuy;
import com.welrimex.guaten.utils.CustomDigitalClock;
import com.welrimex.guaten.utils.CustomDigitalClock.ClockListener;
import com.welrimex.guaten.utils.LogUtils;
import com.welrimex.guaten.utils.ShowToast;
import com.welrimex.guaten.view.AutoLoadRecyclerView;
import com.welrimex.guaten.view.AutoLoadRecyclerView.onLoadMoreListener;
import com.welrimex.guaten.view.FullyGridLayoutManager;
import com.welrimex.guaten.view.LoadFinishCallBack;
import com.welrimex.guaten.view.ScrollBottomScrollView;
import com.welrimex.guaten.view.ScrollBottomScrollView.ScrollBottomListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tuesda.walker.circlerefresh.CircleRefreshLayout;
import com.tuesda.walker.circlerefresh.CircleRefreshLayout.OnCircleRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Fragment that owns the home screen's views and the state shared by its loaders, banner,
 * countdown and grid.
 */
@SuppressWarnings("deprecation")
public class HomeFragment extends BaseFragment implements
		OnPageChangeListener, OnClickListener, ScrollBottomListener {
	public static final String TAG = "HomeFragment";
	private Activity mActivity;
	private String mMsgName;
	private AutoLoadRecyclerView mRecyclerView;
	private PictureAdapter mAdapter;
	private CircleRefreshLayout mRefreshLayout;
	private LoadFinishCallBack mLoadFinisCallBack;
	private View mView;
	/**
	 * One ImageView per banner entry, rebuilt by prepareData; it stays null until the first banner
	 * arrives, and the timer and onResume check for that before advancing.
	 */
	private List<ImageView> imageViewList;
	/**
	 * Page most recently selected in the banner; the timer's step moves to (previousSelectPosition
	 * + 1) modulo the image count.
	 */
	private int previousSelectPosition = 0;
	/**
	 * Keeps the banner timer thread looping; onDestroy clears it, and setupView2 and onResume set
	 * it again.
	 */
	private boolean isLoop = true;
	/**
	 * Set by the timer thread once it runs, so a later banner rebuild, such as after a
	 * pull-to-refresh, does not start a second timer thread.
	 */
	private boolean isThread = false;
	private DisplayImageOptions options;
	/**
	 * Holds only the most recent grid page response, not the total; its size decides whether
	 * another page is requested.
	 */
	private GoodsList goodsList = new GoodsList();
	/**
	 * Banner entries, written by the loadScroll thread and read on the handler's thread by the
	 * banner and click code.
	 */
	private GoodsList scrollList;
	/**
	 * Promotion goods; setup3 and getRandomTime read only its first entry.
	 */
	private GoodsList limitlist;
	private TextView tvDescription;
	private ImageView iv_loading,image;
	private CustomDigitalClock remainTime;
	private AddressList categoryList;
	private RelativeLayout mrmz, jpss, dzsm, yssp,bmxl,main_search;
	private LinearLayout xsqg;
	private ImageLoader imageLoader;
	private TextView mMsgTv;
	private ViewPager mViewPagers;
	private LinearLayout llPoints;
	private ScrollBottomScrollView scrollview;
	private int scrollY;
	
	private ImageView  back_img,right_img;
	/**
	 * Must be called before the view is built, because initViews copies the name into the text
	 * view once; a null name shows as the text "null".
	 */
	public void setMsgName(String msgName) {
		this.mMsgName = msgName;
	}

	public HomeFragment() {
		super();
	}

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so onClick can set the slide transition on the hosting activity.
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home, container, false);
		LogUtils.i(TAG, "home===onCreateView");
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		LogUtils.i(TAG, "home===onViewCreated");
	}

	/**
	 * Runs after onViewCreated, so every view used by the loaders' results and the click listeners
	 * has already been found.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadScroll();
		loadUserInfo();
		loadBuyLimit();
		initDisplay();

	}

	/**
	 * Finds the views, sets up the image loader, the banner views, pull-to-refresh and load-more
	 * on the grid, and requests grid page 1.
	 */
	private void initViews(View view) {
		scrollview = (ScrollBottomScrollView) view
				.findViewById(R.id.scrollview);
		main_search=(RelativeLayout)view.findViewById(R.id.main_search);
		back_img=(ImageView)view.findViewById(R.id.back_img);
		right_img=(ImageView)view.findViewById(R.id.right_img);
		mrmz = (RelativeLayout) view.findViewById(R.id.rl_mrmz);
		jpss = (RelativeLayout) view.findViewById(R.id.rl_jpss);
		dzsm = (RelativeLayout) view.findViewById(R.id.rl_dzsm);
		bmxl= (RelativeLayout) view.findViewById(R.id.rl_bmxl);
		yssp = (RelativeLayout) view.findViewById(R.id.rl_yssp);
		xsqg = (LinearLayout) view.findViewById(R.id.xsqg);
		mMsgTv = (TextView) view.findViewById(R.id.msg_tv);
		image=(ImageView)view.findViewById(R.id.image);

		iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
		remainTime = (CustomDigitalClock) view.findViewById(R.id.remainTime);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_shopping_bg)
				.showImageForEmptyUri(R.drawable.default_shopping_bg)
				.showImageOnFail(R.drawable.default_shopping_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mViewPagers = (ViewPager) view.findViewById(R.id.viewpager);
		tvDescription = (TextView) view.findViewById(R.id.tv_image_description);
		llPoints = (LinearLayout) view.findViewById(R.id.ll_points);

		mMsgTv.setText(mMsgName + "");
		mRecyclerView = (AutoLoadRecyclerView) view
				.findViewById(R.id.recycler_view);
		mRefreshLayout = (CircleRefreshLayout) view
				.findViewById(R.id.refresh_layout);
		mRecyclerView.setHasFixedSize(false);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The recycler view is also the callback that the Volley listeners use to end its
		// load-more state.
		mLoadFinisCallBack = mRecyclerView;
		scrollview.setScrollBottomListener(this);
		mRecyclerView.setLoadMoreListener(new onLoadMoreListener() {
			@Override
			public void loadMore() {
				// A page with fewer than 16 goods counts as the last one: a 12-item page shows the
				// end-of-list toast, while a 16-item page moves on to the next page.
				if (goodsList == null || goodsList.getGoodslist().size() < 16) {
					Toast.makeText(getActivity(),
							"已加载完全部内容咯⊙︿⊙", Toast.LENGTH_SHORT).show();
				} else {
					mAdapter.loadNextPage();
				}
			}
		});

		mRefreshLayout.setOnRefreshListener(new OnCircleRefreshListener() {
			@Override
			public void refreshing() {
				// The banner reloads at once, while grid page 1 goes through the handler 1000 ms
				// later, so onDestroy can drop it if it is still queued.
				loadScroll();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.loadFirst();
					}
				}, 1000);
			}

			@Override
			public void completeRefresh() {
			}
		});

		mRecyclerView.setLayoutManager(new FullyGridLayoutManager(getActivity(),
				2));

		imageLoader = ImageLoader.getInstance();
		mRecyclerView.setOnPauseListenerParams(imageLoader, false, true);

		// These options replace the ones built above; the banner, the promotion image and the grid
		// all use this set.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_shopping_bg).build();
		
		// The adapter is attached before the first load, so the response can add goods to it and
		// redraw it.
		mAdapter = new PictureAdapter();
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.loadFirst();
	}

	/**
	 * Shows the first promotion item's thumbnail and starts the countdown from it; this needs
	 * limitlist to hold at least one item, and both clock callbacks do nothing.
	 */
	private void setup3() {
		imageLoader.displayImage(limitlist.getGoodslist().get(0)
				.getGoods_thumb(), image, options);
		remainTime.setEndTime(getRandomTime());
		remainTime.setClockListener(new ClockListener() {

			@Override
			public void timeEnd() {
			}

			@Override
			public void remainFiveMinutes() {
			}
		});
	}

	/**
	 * Runs on the handler's thread once scrollList has arrived: it rebuilds the images and dots,
	 * sets a new pager adapter, shows the first title, and starts the timer thread if none has run
	 * yet.
	 */
	private void setupView2() {
		iv_loading.setVisibility(View.GONE);
		LogUtils.i(TAG, "===flag============");
		isLoop = true;
		prepareData();
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		mViewPagers.setAdapter(adapter);
		mViewPagers.setOnPageChangeListener(this);
		tvDescription.setText(scrollList.getGoodslist().get(0).getTitle());
		// The banner starts again from page 0, with its first dot enabled; the timer's step and the
		// dot to turn off next work from page 0 too.
		previousSelectPosition = oldPosition = 0;
		llPoints.getChildAt(0).setEnabled(true);
		mViewPagers.setCurrentItem(0);
		adapter.notifyDataSetChanged();
		if(!isThread){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Every 5000 ms the thread posts what 0 to move the banner; it leaves the loop
					// at the first check after isLoop turns false, so up to one sleep later.
					while (isLoop) {
						isThread=true;
						SystemClock.sleep(5000);
						if (imageViewList != null) {
							handler.sendEmptyMessage(0);
						}
					}
				}
			}).start();			
		}

	}

	/**
	 * Every shortcut tile opens GlobalBuyActivity with its own "type" extra: xsqg 0, yssp 1, mrmz
	 * 3, jpss 4, dzsm 5, bmxl 6. The search bar, left image and right image open the search
	 * screen, the category drawer screen and the scanner; each one uses the same slide transition.
	 */
	private void initDisplay() {
		yssp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),GlobalBuyActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		mrmz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						GlobalBuyActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		jpss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						GlobalBuyActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		dzsm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						GlobalBuyActivity.class);
				intent.putExtra("type", 5);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		bmxl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),GlobalBuyActivity.class);
				intent.putExtra("type", 6);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		xsqg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),GlobalBuyActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		main_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SearchActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		back_img.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),LeftDrawerCategeryActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		right_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),CaptureActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Moves the title and the enabled dot to the new page. The modulo keeps the index inside the
	 * list: with 3 images, the timer at page 2 asks for (2 + 1) % 3 = 0, so the banner wraps back
	 * to the first entry and dot.
	 */
	@Override
	public void onPageSelected(int position) {

		previousSelectPosition = position;
		tvDescription.setText(scrollList.getGoodslist()
				.get(position % imageViewList.size()).getTitle());
		llPoints.getChildAt(oldPosition).setEnabled(false);
		llPoints.getChildAt(position % imageViewList.size()).setEnabled(true);
		oldPosition = position;
	}

	private int oldPosition = 0;
	/**
	 * Handler built on the thread that creates the fragment; the loader threads and the banner
	 * timer post to it so that their results touch views on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A loader that answers after the user has left this tab finds nothing to update.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Example: with 4 banner images and page 3 selected, this asks for page (3 + 1) %
				// 4 = 0.
				if (imageViewList != null && mViewPagers != null) {
					mViewPagers
							.setCurrentItem((previousSelectPosition + 1)
									% imageViewList.size());
				}
				break;
			case 2:
				setupView2();
				break;
			case 3:
				// Reached after a grid page arrives with errcode 0; a short page means there is
				// nothing more to fetch.
				if (goodsList != null && goodsList.getGoodslist().size() < 16) {
					Toast.makeText(getActivity(),
							"已加载完全部内容咯⊙︿⊙", Toast.LENGTH_SHORT).show();
				}
				break;
			case 44:
				// Posted by loadUserInfo when the profile call answers errcode 1; the flag is
				// stored under "login" preferences, and commit writes it before returning.
				SharedPreferences.Editor sharedata1 = getActivity()
						.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
				sharedata1.putBoolean("relogin", true);
				sharedata1.commit();
				break;
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the auto-scroll loop, and drops what is still queued for this fragment, such as
		// the goods load that a refresh delays by 1000 ms.
		isLoop = false;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Only banner images use this listener; their tag is their index in scrollList. A "goods"
	 * entry opens its detail screen with the serialized goods, and a "category" entry opens the
	 * category screen with its id and title; "activity" and "ad" entries do nothing.
	 */
	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		Goods g = scrollList.getGoodslist().get(tag);
		if (g.getFlag().equals("goods")) {
			Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", g);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtras(bundle);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else if (g.getFlag().equals("category")) {
			Intent intent = new Intent(getActivity(),
					CategeryGoodsActivity.class);
			intent.putExtra("id", g.getGoods_id());
			intent.putExtra("title", g.getTitle());
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

		} else if (g.getFlag().equals("activity")) {

		} else if (g.getFlag().equals("ad")) {

		}
	}

	/**
	 * Restarts the grid from page 1.
	 */
	private void loadBuyMost() {
		mAdapter.loadFirst();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-arms the loop flag, and if a banner already exists, moves it one step at once.
		isLoop = true;
		if (imageViewList != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Loads the category list on a background thread and posts 1 on errcode 0, 0 on other answers
	 * and -1 with the exception on failure.
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getActivity()
							.getApplicationContext();
					User u = ac.getLoginInfo();
					categoryList = ac.getCategoryList(u.getToken_id());
					if (null != categoryList
							&& categoryList.getErrcode() == 0) {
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
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Refreshes the logged-in user's profile with the stored token. On errcode 0 it saves the new
	 * profile; on errcode 1 it posts 44 so the relogin flag gets stored.
	 */
	private void loadUserInfo() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getActivity()
							.getApplicationContext();
					User user = ac.getLoginInfo();
					User u = ac.userCenter(user.getToken_id());
					if (null != u && u.getErrcode() == 0) {
						msg.what = 4;
						msg.obj = u;
						// Copies the stored token onto the new profile before saving it, so later
						// loaders that read getLoginInfo still have a token.
						u.setToken_id(user.getToken_id());
						ac.saveLoginInfo(u);
					} else if (null != u && u.getErrcode() == 1) {
						msg.what = 44;
						msg.obj = u;
					} else {
						msg.what = 0;
						msg.obj = u;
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
	 * Fetches the banner entries on a background thread; success posts what 2, which makes the
	 * handler build the banner.
	 */
	private void loadScroll() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getActivity()
							.getApplicationContext();
					User user = ac.getLoginInfo();
					scrollList = ac.getScrollList(user.getToken_id());
					if (null != scrollList
							&& scrollList.getErrcode() == 0) {
						msg.what = 2;
						msg.obj = scrollList;
					} else {
						msg.what = 0;
						msg.obj = scrollList;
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
	 * Uses its own handler, apart from the fragment's: 1 shows the promotion via setup3, 0 shows a
	 * failure toast, and anything else is taken as an AppException that shows its own toast. The
	 * request sends the grid's current page field.
	 */
	private void loadBuyLimit() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					setup3();
				} else if (msg.what == 0) {
					Toast.makeText(getActivity(), "获取数据失败",
							3000).show();
				} else {
					((AppException) msg.obj).makeToast(getActivity());
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getActivity()
							.getApplicationContext();
					User u = ac.getLoginInfo();
					limitlist = ac.getGlobalGoodsList(u.getToken_id(),
							"promote", page);
					if (null != limitlist
							&& limitlist.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = limitlist;
					} else {
						msg.what = 0;
						msg.obj = limitlist;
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
	 * Pager over imageViewList: the page count equals the image count, so the modulo in
	 * instantiateItem gives back the position itself.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViewList.get(position
					% imageViewList.size()));
			return imageViewList.get(position % imageViewList.size());
		}
	}

	/**
	 * Despite the name nothing is random: the countdown ends at now plus the promotion's length.
	 * The dates are in seconds, hence the factor 1000; for example, start 1000 and end 4600 give
	 * now + 3,600,000 ms, one hour. The formatted dates are only logged.
	 */
	private long getRandomTime() {
		long curTime = System.currentTimeMillis();
		Date date = new Date(Long.parseLong(limitlist.getGoodslist().get(0)
				.getPromote_end_date()) * 1000);
		Date date2 = new Date(Long.parseLong(limitlist.getGoodslist().get(0)
				.getPromote_start_date()) * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = formatter.format(date);
		String time2 = formatter.format(date2);
		LogUtils.i(TAG, "---" + time + "==" + time2);
		return curTime
				+ (Long.parseLong(limitlist.getGoodslist().get(0)
						.getPromote_end_date()) - Long.parseLong(limitlist
						.getGoodslist().get(0).getPromote_start_date())) * 1000;
	}

	/**
	 * Makes one image and one dot per banner entry; each image's tag is its index, which onClick
	 * uses, and every dot starts disabled until a page is selected.
	 */
	private void prepareData() {
		imageViewList = new ArrayList<ImageView>();
		llPoints.removeAllViews();
		for (int i = 0; i < scrollList.getGoodslist().size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ScaleType.FIT_XY);
			imageLoader.displayImage(scrollList.getGoodslist().get(i).getImg(),
					iv, options);
			iv.setTag(i);
			iv.setOnClickListener(this);
			imageViewList.add(iv);

			// 创建点
			View view = new View(getActivity());
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.point_background));
			// Each dot is 15 by 15 pixels with a 15-pixel gap to its left.
			LayoutParams params = new LayoutParams(15, 15);
			params.leftMargin = 15;
			view.setLayoutParams(params);
			view.setEnabled(false);
			llPoints.addView(view);
		}
	}

	/**
	 * Grid page number, starting at 1: loadFirst resets it, loadNextPage raises it, and a failed
	 * page request lowers it again, never below 1.
	 */
	private int page = 1;
	/**
	 * True while a page requested from scrollBottom is still loading.
	 */
	private boolean onloading = false;

	/**
	 * List adapter over a goods list that reuses row views by storing their holder in the view
	 * tag; getItem returns null and getItemId returns 0.
	 */
	private class GlobalViewAdapter extends BaseAdapter {
		private Context context; // 运行上下文
		private List<Goods> listItems; // 商品信息集合
		private LayoutInflater listContainer; // 视图容器
		private int itemViewResource; // 项目视图来源

		public GlobalViewAdapter(Context context, List<Goods> data,
				int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
			this.itemViewResource = resource;
			this.listItems = data;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Swaps in the given list reference and redraws every row.
		 */
		public void setList(List<Goods> alObjects) {
			this.listItems = alObjects;
			notifyDataSetChanged();
		}

		/**
		 * ListView Item设置
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 自定义视图
			ListItemView listItemView = null;

			// A new row is inflated once and its views found once; a reused row takes them back
			// from its tag.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(this.itemViewResource, null);

				listItemView = new ListItemView();

				// 获取控件对象
				listItemView.goods_name = (TextView) convertView
						.findViewById(R.id.goods_name);
				listItemView.org_price = (TextView) convertView
						.findViewById(R.id.goods_org_price);
				listItemView.market_price = (TextView) convertView
						.findViewById(R.id.market_price);
				listItemView.goods_thumb = (ImageView) convertView
						.findViewById(R.id.goods_thumb);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// 获取商品信息
			Goods list = listItems.get(position);
			// 设置商品信息
			listItemView.goods_name.setText(list.getGoods_name());
			listItemView.market_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			listItemView.market_price.setText("¥" + list.getMarket_price());
			listItemView.org_price.setText("¥" + list.getShop_price());
			imageLoader.displayImage(list.getGoods_thumb(),
					listItemView.goods_thumb, options);
			return convertView;
		}

		class ListItemView {
			public ImageView goods_thumb;// 商品图片
			public TextView goods_name;// 商品名称
			public TextView org_price;// 原价
			public TextView market_price;
		}

	}

	Random random = new Random();

	/**
	 * Grid adapter whose goods build up across pages: a page-1 response clears them, and later
	 * pages append.
	 */
	public class PictureAdapter extends RecyclerView.Adapter<ViewHolder> {
		private int lastPosition = -1;
		private ArrayList<Goods> pictures = new ArrayList<Goods>();

		/**
		 * Only a position beyond the highest one animated so far slides in. With lastPosition 5,
		 * binding position 3 shows no animation, while binding 6 animates and sets lastPosition to
		 * 6.
		 */
		private void setAnimation(View viewToAnimate, int position) {
			if (position > lastPosition) {
				Animation animation = AnimationUtils.loadAnimation(
						viewToAnimate.getContext(), R.anim.item_bottom_in);
				viewToAnimate.startAnimation(animation);
				lastPosition = position;
			}
		}

		@Override
		public void onViewDetachedFromWindow(ViewHolder holder) {
			super.onViewDetachedFromWindow(holder);
			holder.card.clearAnimation();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.most_buy_gridview_item, parent, false);
			return new ViewHolder(v);

		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			final Goods list = pictures.get(position);
			holder.goods_name.setText(list.getGoods_name());
			holder.market_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.market_price.setText("¥" + list.getMarket_price());
			holder.org_price.setText("¥" + list.getShop_price());
			holder.goods_thumb.setTag(list.getGoods_thumb());
			// Holders are reused, so the progress bar is reset and shown again before each load.
			holder.progress.setProgress(0);
			holder.progress.setVisibility(View.VISIBLE);
			imageLoader.displayImage(list.getGoods_thumb(),
					holder.goods_thumb, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							holder.progress.setVisibility(View.GONE);
						}
					},
					new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Converts bytes to a percentage: 300 of 1200 gives 25.
							holder.progress
									.setProgress((int) (100f * current / total));
						}
					});
			holder.goods_thumb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", list);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			setAnimation(holder.card, position);
		}

		@Override
		public int getItemCount() {
			return pictures.size();
		}

		/**
		 * Starts over from page 1; the response then replaces the goods instead of appending to
		 * them.
		 */
		public void loadFirst() {
			page = 1;
			loadData();
		}

		public void loadNextPage() {
			page++;
			LogUtils.i(TAG + "==page", page + "");
			loadData();
		}

		/**
		 * Builds the page URL from the user's token and the current page, then sends it with
		 * executeRequest. The final msg is shared by both callbacks, and exactly one of them fills
		 * and posts it.
		 */
		private void loadData() {
			AppContext ac = (AppContext) getActivity()
					.getApplicationContext();
			User u = ac.getLoginInfo();
			String url = ac.getBuyMostUrl(u.getToken_id(), page);
			final Message msg = new Message();
			executeRequest(new Request4MostBuy(url,
					new Response.Listener<GoodsList>() {
						@Override
						public void onResponse(GoodsList response) {
							// The latest page becomes goodsList, which the 16-item checks in
							// loadMore, scrollBottom and handler case 3 then read.
							goodsList = response;
							onloading = false;
							if (goodsList != null
									&& goodsList.getErrcode() == 0) {
								msg.what = 3;
								msg.obj = goodsList;
							} else {
								msg.what = 0;
								msg.obj = goodsList;
							}
							handler.sendMessage(msg);
							mLoadFinisCallBack.loadFinish(null);
							mRefreshLayout.finishRefreshing();
							// Only page 1 clears the old goods, so a refresh replaces the grid
							// while a later page extends it.
							if (page == 1) {
								pictures.clear();
							}
							pictures.addAll(response.getGoodslist());
							LogUtils.i(
									TAG + "===",
									"gohere=="
											+ response.getGoodslist().size());
							notifyDataSetChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ShowToast.Short("神秘力量导致加载失败 ⊙︿⊙");
							// The next load may start, and asks for the failed page again.
							onloading = false;
							// Example: if page 3 fails, page goes back to 2, and the next
							// loadNextPage asks for page 3 again.
							if (page > 1) {
								page--;
							}
							mLoadFinisCallBack.loadFinish(null);
							mRefreshLayout.finishRefreshing();
							msg.what = -1;
							msg.obj = null;
							handler.sendMessage(msg);
						}
					}));
		}
	}

	/**
	 * Static, so it holds no reference to the fragment; each holder finds its row's views once,
	 * when it is created.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView goods_thumb;// 商品图片
		private TextView goods_name;// 商品名称
		private TextView org_price;// 原价
		private TextView market_price;// 原价
		private CardView card;
		private ProgressBar progress;
		private boolean isClickFinish = true;

		public ViewHolder(View contentView) {
			super(contentView);
			goods_name = (TextView) contentView.findViewById(R.id.goods_name);
			org_price = (TextView) contentView
					.findViewById(R.id.goods_org_price);
			market_price = (TextView) contentView
					.findViewById(R.id.market_price);
			goods_thumb = (ImageView) contentView
					.findViewById(R.id.goods_thumb);
			card = (CardView) contentView.findViewById(R.id.card);
			progress = (ProgressBar) contentView.findViewById(R.id.progress);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	/**
	 * Called by the scroll view when it reaches the bottom; it loads the next grid page under the
	 * rule below.
	 */
	@Override
	public void scrollBottom() {
		// Same 16-item last-page rule as the load-more listener. onloading stops a second page
		// request from starting while one is still in flight; the response and error callbacks
		// clear it.
		if (goodsList == null || goodsList.getGoodslist().size() < 16) {
		} else {
			if (!onloading) {
				mAdapter.loadNextPage();
				onloading = true;
			}
		}
	}

}
