/*
 * Shows the logged-in user's orders as animated cards, each with a nested list of its goods,
 * loaded page by page from the server. onCreate builds the list inside an inflated layout and asks
 * PictureAdapter for page 1. Swipe-to-refresh and every onResume reload page 1, and reaching the
 * bottom requests the next page. Each reply swaps the container between the list, a no-data view
 * and an error view, tracked by isfirst. Each card's status label and two buttons come from its
 * order, pay and shipping status, and the payment button's text picks the action: confirm receipt,
 * review, or pay by Alipay, Kuaiqian or WeChat. Blocking calls run on plain threads that post
 * results to Handlers created on the main thread.
 */
package com.welrimex.guaten.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.alipay.android.app.sdk.AliPay;
import com.alipay.android.msp.demo.Result;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.OrderList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.net.Request4MyOrderList;
import com.welrimex.guaten.utils.LogUtils;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.ShowToast;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.welrimex.guaten.view.AutoLoadRecyclerView;
import com.welrimex.guaten.view.FullyLinearLayoutManager;
import com.welrimex.guaten.view.LoadFinishCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shares page, goodslist, isfirst and req across both adapters, the load callbacks and the payment
 * helpers, so every caller reads the last value written by any of them.
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Inflated list layout, kept so init() can put it back into the container after a no-data or
	 * error view has replaced it.
	 */
	private View view;
	/**
	 * Holder whose single child is the list, the no-data view, the error view or the reloading
	 * view.
	 */
	private LinearLayout viewContainer;
	private	TextView mTitleTv;
	private	TextView mBackImg;
	private	ImageView mRightImg;
	private AutoLoadRecyclerView mRecyclerView;
	private	SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private View loadingview;
	/**
	 * The same object as mRecyclerView, seen through its finish callback; loadFinish(null) tells
	 * it a load has ended so it can ask for the next page again.
	 */
	private LoadFinishCallBack mLoadFinisCallBack;
	
	/**
	 * Page number sent to the server, starting at 1; loadFirst resets it and loadNextPage adds one
	 * before each request.
	 */
	private int page=1;
	/**
	 * Last order list received, which replaces the previous one. The load-more check reads its
	 * size to decide whether to ask for another page.
	 */
	private OrderList goodslist;
	private OrderList morelist;
	/**
	 * True while the list layout is not in the container; set to false by the first non-empty page
	 * 1 and back to true by initNoData and initNetErro.
	 */
	private boolean isfirst = true;
	/**
	 * Holds only the adapter created by the most recent card bind; each card's nested list keeps
	 * its own adapter.
	 */
	private ItemViewAdapter iva;
	private PictureAdapter mAdapter;
	/**
	 * req and the WeChat app registration are set up before initLoadingview, which starts the
	 * first load, so a payment action fired later always finds a PayReq to fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_loading_view);
		// PayReq filled by weixinpay. It is created once here and reused for every WeChat payment
		// from this screen.
		req = new PayReq(); 
		// msgApi is a field built with this activity at construction, so it already exists when
		// onCreate registers the app id.
		msgApi.registerApp(APP_ID);
		initLoadingview();
		initEvents();
	}

	/**
	 * Wires the title bar, then builds the order list inside a separately inflated layout that is
	 * not yet attached; the container keeps showing the loading view until the first non-empty
	 * page 1 calls init().
	 */
	private void initLoadingview() {
		//加载视图
		loadingview = findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) this
				.findViewById(R.id.container);
		mTitleTv = (TextView) this
				.findViewById(R.id.title_tv);
		mTitleTv.setText("我的全部订单");
		mBackImg = (TextView) this.findViewById(R.id.back_img);
		mRightImg = (ImageView) this.findViewById(R.id.right_img);
		mBackImg.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.INVISIBLE);
		// On KitKat and later the status bar placeholder is styled by SystemBarUtil; on older
		// versions it is left as laid out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar=(LinearLayout) this.findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null parent, so it is not attached to anything until init() adds it to
		// viewContainer.
		view = inflater.inflate(R.layout.activity_my_order, null);
		mRecyclerView = (AutoLoadRecyclerView) view
				.findViewById(R.id.recycler_view);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);

		mRecyclerView.setHasFixedSize(false);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		mLoadFinisCallBack = mRecyclerView;
		mRecyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
			@Override
			public void loadMore() {
				// A previous page of 8 or more orders is taken to mean more may follow. For
				// example, a last reply of 8 orders loads the next page, while a reply of 5 shows
				// the all-loaded toast. goodslist holds only the latest reply, not the running
				// total.
				if (goodslist!=null&& goodslist.getOrderlist().size()>=8) {
					mAdapter.loadNextPage();
				}else{
					Toast.makeText(MyOrderActivity.this, "已加载完全部内容咯⊙︿⊙", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh reloads page 1; the response handler clears the spinner
						// and replaces the adapter's data.
						mAdapter.loadFirst();
					}
				});
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		imageLoader = ImageLoader.getInstance(); 
		// Passes the shared ImageLoader to the list with two flags; the nested goods lists get the
		// same call in onBindViewHolder.
		mRecyclerView.setOnPauseListenerParams(imageLoader,false,true);
		// Options shared by every thumbnail: memory and disk caching, RGB_565 bitmaps to halve
		// memory per pixel against ARGB_8888, and the view reset to a placeholder while loading,
		// so a recycled row never shows the previous item's image.
		options = new DisplayImageOptions.Builder()  
		 .cacheInMemory(true)  
		 .cacheOnDisk(true)  
		 .bitmapConfig(Bitmap.Config.RGB_565)  
		 .resetViewBeforeLoading(true)  
		 .showImageOnLoading(R.drawable.default_shopping_bg)
		 .build();
		
		// The adapter must be set before loadFirst runs, because the response handler fills this
		// adapter's list and notifies it.
		mAdapter = new PictureAdapter();
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.loadFirst();
	}
	
	/**
	 * Puts the order list in place of whatever the container shows. It is called only when isfirst
	 * is true, so the list view is not added again on each refresh.
	 */
	private void init(){
			viewContainer.removeAllViews();
			viewContainer.addView(view);
	}
	
	private void initEvents(){
		mBackImg.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 each time the screen returns to the foreground, for example after paying,
		// confirming receipt or leaving a review in another activity, so card statuses come from
		// the server again.
		mAdapter.loadFirst();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Adapter for the goods inside one order card. Every row opens the detail screen of that same
	 * order, not of the tapped item.
	 */
	private class ItemViewAdapter extends RecyclerView.Adapter<ItemHolder> {
		
		private Order o;
		private ArrayList<Goods> goods = new ArrayList<Goods>();
		public ItemViewAdapter(Order o){
			this.o = o;
			// The cast requires getGoodslist() to return an ArrayList; the empty list created at
			// the declaration is replaced here.
			goods = (ArrayList<Goods>) o.getGoodslist();
		}
		@Override
		public int getItemCount() {
			return goods.size();
		}
		@Override
		public void onViewDetachedFromWindow(ItemHolder holder) {
			super.onViewDetachedFromWindow(holder);
		}

		@Override
		public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.my_order_unpay_listview_item, parent, false);
			return new ItemHolder(v);
		}

	
		@Override
	      public void onBindViewHolder(ItemHolder listItemView,final int position) {
			// Price is shown with a yen sign prefix and quantity with an X prefix, for example
			// price 12.5 and number 2 give "¥12.5" and "X2".
			final Goods list = goods.get(position);
			listItemView.goods_name.setText(list.getGoods_name());
			imageLoader.displayImage(list.getGoods_thumb(), listItemView.goods_thumb, options);
			listItemView.goods_price.setText("¥"+list.getGoods_price());
			listItemView.goods_number.setText("X"+list.getGoods_number());
			// A new listener is set on every bind, so a recycled row always opens the order bound
			// last.
			listItemView.item.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrderActivity.this,OrderDetailActivity.class);
					intent.putExtra("order_id", o.getOrder_id());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
				
			});

	    }  
	}
	
	/**
	 * Caches the views of one goods row so binding does not search the layout again.
	 */
	public static class ItemHolder extends RecyclerView.ViewHolder {
		private TextView goods_name,goods_price,goods_number;
		private ImageView goods_thumb;
		private LinearLayout item;
		private boolean isClickFinish=true;
		public ItemHolder(View convertView) {
			super(convertView);
	    	goods_name = (TextView) convertView.findViewById(R.id.goods_name);
	    	goods_price = (TextView) convertView.findViewById(R.id.goods_price);
	    	goods_number = (TextView) convertView.findViewById(R.id.goods_number);
	    	goods_thumb = (ImageView)  convertView.findViewById(R.id.goods_thumb);
	    	item = (LinearLayout)convertView.findViewById(R.id.item);
	    }
	}
	
	/**
	 * Outer adapter: one card per order, holding all pages loaded so far. Card contents depend on
	 * the three status codes of each order.
	 */
	public class PictureAdapter extends RecyclerView.Adapter<ViewHolder> {
		
		/**
		 * Orders shown, in server order; page 1 clears it and later pages are appended.
		 */
		private ArrayList<Order> pictures = new ArrayList<Order>();
		//最后一个执行过动画的位置
    	private int lastPosition = -1;  
		
		/**
		 * Slides in only rows at a position beyond the highest one animated so far. For example,
		 * binding positions 0, 1 and 2 animates each once, and scrolling back to 1 does not
		 * animate it again. lastPosition is not reset when page 1 reloads.
		 */
		private void setAnimation(View viewToAnimate, int position) {
    		
 	        if (position > lastPosition) {
 	        	Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(),
				                R.anim.item_bottom_in);
 	        	viewToAnimate.startAnimation(animation);
 	            lastPosition = position;
	        }
	    }
		
		/**
		 * Stops any slide-in still running on a card that leaves the screen, so a recycled card
		 * does not carry the animation to its next position.
		 */
		@Override
		public void onViewDetachedFromWindow(ViewHolder holder) {
			super.onViewDetachedFromWindow(holder);
			holder.card.clearAnimation();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.my_order_listview_item, parent, false);
			return new ViewHolder(v);
		}

	
		@Override
	public void onBindViewHolder(final ViewHolder listItemView,final int position) {
			// The order number is written into the view named order_date; the layout's order_time
			// view holds it.
			final Order list = pictures.get(position);
			listItemView.order_date.setText("订单编号："+list.getOrder_sn());
			// All three views are made visible first because holders are recycled; each branch
			// below hides what its state does not use, and a state that hides nothing keeps them
			// all visible.
			listItemView.order_logistics.setVisibility(View.VISIBLE);
			listItemView.order_payment.setVisibility(View.VISIBLE);
			listItemView.order_status.setVisibility(View.VISIBLE);
			// Statuses 2, 3 and 4 get a fixed label with both buttons hidden. Statuses 0, 1, 5 and
			// 6 branch on pay status, then on shipping status when paid (pay status 2). Under
			// order status 0, shipping status 1 is labelled complete with the confirm-receipt
			// button and 2 as awaiting receipt, the other way round from statuses 1, 5 and 6.
			switch (list.getOrder_status()) {
			case 0:
				// Unpaid (0) and paying (1) both show the payment button, whose text later sends
				// the tap to the payment path; the logistics button is hidden.
				switch (list.getPay_status()) {
				case 0:
					listItemView.order_payment.setText("立即付款");
					listItemView.order_status.setText("待付款");
					listItemView.order_logistics.setVisibility(View.INVISIBLE);
					break;
				case 1:
					listItemView.order_payment.setText("付款中");
					listItemView.order_status.setText("付款中");
					listItemView.order_logistics.setVisibility(View.INVISIBLE);
					break;
				case 2:
					// Shipping states 0, 3 and 5 hide both buttons, states 1 and 4 offer confirm
					// receipt and logistics, and state 2 offers logistics only.
					if (list.getShipping_status()==0) {
						listItemView.order_status.setText("未发货");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}else if (list.getShipping_status()==1) {
						listItemView.order_status.setText("交易完成");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						listItemView.order_payment.setVisibility(View.VISIBLE);
						listItemView.order_payment.setText("确认收货");
					}else if (list.getShipping_status()==2) {
						listItemView.order_status.setText("待收货");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}else if (list.getShipping_status()==3) {
						listItemView.order_status.setText("备货中");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}else if (list.getShipping_status()==4) {
						listItemView.order_status.setText("待收货(部分商品)");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						listItemView.order_payment.setVisibility(View.VISIBLE);
						listItemView.order_payment.setText("确认收货");
					}else if (list.getShipping_status()==5) {
						listItemView.order_status.setText("发货中");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}
					break;
				}
				break;
			case 1:
				switch (list.getPay_status()) {
				case 0:
					listItemView.order_payment.setText("立即付款");
					listItemView.order_status.setText("待付款");
					listItemView.order_logistics.setVisibility(View.INVISIBLE);
					break;
				case 1:
					listItemView.order_payment.setText("付款中");
					listItemView.order_status.setText("付款中");
					listItemView.order_logistics.setVisibility(View.INVISIBLE);
					break;
				case 2:
					if (list.getShipping_status()==0) {
						listItemView.order_status.setText("未发货");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}else if (list.getShipping_status()==1) {
						listItemView.order_status.setText("待收货");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						listItemView.order_payment.setVisibility(View.VISIBLE);
						listItemView.order_payment.setText("确认收货");
					}else if (list.getShipping_status()==2) {
						listItemView.order_status.setText("交易完成");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						// The review button shows only while the order has not been reviewed
						// (is_comment 0); its text is set to the review label either way, and a
						// hidden button cannot be tapped.
						if(list.getIs_comment()==0){
							listItemView.order_payment.setVisibility(View.VISIBLE);
						}else{
							listItemView.order_payment.setVisibility(View.INVISIBLE);
						}
						listItemView.order_payment.setText("评价");
					}else if (list.getShipping_status()==3) {
						listItemView.order_status.setText("备货中");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}else if (list.getShipping_status()==4) {
						listItemView.order_status.setText("待收货(部分商品)");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						listItemView.order_payment.setVisibility(View.VISIBLE);
						listItemView.order_payment.setText("确认收货");
					}else if (list.getShipping_status()==5) {
						listItemView.order_status.setText("发货中");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}
					break;
				}
				break;
			case 2:
				listItemView.order_status.setText("已取消");
				listItemView.order_logistics.setVisibility(View.INVISIBLE);
				listItemView.order_payment.setVisibility(View.INVISIBLE);
				break;
			case 3:
				listItemView.order_status.setText("无效订单");
				listItemView.order_logistics.setVisibility(View.INVISIBLE);
				listItemView.order_payment.setVisibility(View.INVISIBLE);
				break;
			case 4:
				listItemView.order_status.setText("退货");
				listItemView.order_logistics.setVisibility(View.INVISIBLE);
				listItemView.order_payment.setVisibility(View.INVISIBLE);
				break;
			case 5:
				// Unlike statuses 0 and 1, these pay branches leave the logistics button visible
				// from the reset above.
				switch (list.getPay_status()) {
				case 0:
					listItemView.order_payment.setText("立即付款");
					listItemView.order_status.setText("待付款");
					break;
				case 1:
					listItemView.order_payment.setText("付款中");
					listItemView.order_status.setText("付款中");
					break;
				case 2:
					if (list.getShipping_status()==0) {
						listItemView.order_status.setText("未发货");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}else if (list.getShipping_status()==1) {
						listItemView.order_status.setText("待收货");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						listItemView.order_payment.setVisibility(View.VISIBLE);
						listItemView.order_payment.setText("确认收货");
					}else if (list.getShipping_status()==2) {
						listItemView.order_status.setText("交易完成");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						if(list.getIs_comment()==0){
							listItemView.order_payment.setVisibility(View.VISIBLE);
						}else{
							listItemView.order_payment.setVisibility(View.INVISIBLE);
						}
						listItemView.order_payment.setText("评价");
					}else if (list.getShipping_status()==3) {
						listItemView.order_status.setText("备货中");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}else if (list.getShipping_status()==4) {
						listItemView.order_status.setText("待收货(部分商品)");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						listItemView.order_payment.setVisibility(View.VISIBLE);
						listItemView.order_payment.setText("确认收货");
					}else if (list.getShipping_status()==5) {
						listItemView.order_status.setText("发货中");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}
					break;
				}
				break;
			case 6:
				switch (list.getPay_status()) {
				case 0:
					listItemView.order_payment.setText("立即付款");
					listItemView.order_status.setText("待付款");
					break;
				case 1:
					listItemView.order_payment.setText("付款中");
					listItemView.order_status.setText("付款中");
					break;
				case 2:
					if (list.getShipping_status()==0) {
						listItemView.order_status.setText("未发货");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}else if (list.getShipping_status()==1) {
						listItemView.order_status.setText("待收货");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						listItemView.order_payment.setVisibility(View.VISIBLE);
						listItemView.order_payment.setText("确认收货");
					}else if (list.getShipping_status()==2) {
						listItemView.order_status.setText("交易完成");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						if(list.getIs_comment()==0){
							listItemView.order_payment.setVisibility(View.VISIBLE);
						}else{
							listItemView.order_payment.setVisibility(View.INVISIBLE);
						}
						listItemView.order_payment.setText("评价");
					}else if (list.getShipping_status()==3) {
						listItemView.order_status.setText("备货中");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}else if (list.getShipping_status()==4) {
						listItemView.order_status.setText("待收货(部分商品)");
						listItemView.order_logistics.setVisibility(View.VISIBLE);
						listItemView.order_payment.setVisibility(View.VISIBLE);
						listItemView.order_payment.setText("确认收货");
					}else if (list.getShipping_status()==5) {
						listItemView.order_status.setText("发货中");
						listItemView.order_logistics.setVisibility(View.INVISIBLE);
						listItemView.order_payment.setVisibility(View.INVISIBLE);
					}
					break;
				}
				break;
			}
			// Total fee with a yuan suffix, for example 99.0 gives "99.0元".
			listItemView.order_price.setText(list.getTotal_fee()+"元");
			// The logistics screen receives the order id and shows that order's delivery.
			listItemView.order_logistics.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent activity_intent = new Intent(MyOrderActivity.this, OrderDeliveryActivity.class);
					activity_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					activity_intent.putExtra("order_id", list.getOrder_id());
	         	  	startActivity(activity_intent);
	         	  	overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
				
			});
			
			// Each bind gives the card's nested list a new goods adapter and layout manager for
			// the order at this position. FullyLinearLayoutManager is used for the list inside the
			// card.
			iva = new ItemViewAdapter(pictures.get(position));
			listItemView.mRecyclerView.setAdapter(iva);
			listItemView.mRecyclerView.setFocusable(false);
			listItemView.mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(MyOrderActivity.this));
			listItemView.mRecyclerView.setOnPauseListenerParams(imageLoader,false,true);
			// The action depends on the button's current text, not on the status codes. Confirm
			// receipt calls commit, and review opens the evaluation screen with the order's goods.
			// Any other text, the two payment labels, starts payment.
			listItemView.order_payment.setOnClickListener(new View.OnClickListener() {  
				
			    @Override  
			    public void onClick(View view) {  
			    	TextView tv = (TextView) view;
			    	if (tv.getText().equals("确认收货")) {
						// commit relabels this same button on success, so the next tap on it opens
						// the review screen without a reload.
						commit(list.getOrder_id(),tv);
					}else if(tv.getText().equals("评价")){
						Intent activity_intent = new Intent(MyOrderActivity.this, GoodsEvaluateActivity.class);
						activity_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						Bundle bundle = new Bundle();
						// The goods list is passed as Serializable under "data", so getGoodslist()
						// must return a serializable list.
						bundle.putSerializable("data", (Serializable) list.getGoodslist());
						activity_intent.putExtras(bundle);
						activity_intent.putExtra("order_id", list.getOrder_id());
	         	  		startActivity(activity_intent);
	         	  		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					}else{
						// An empty pay code means no payment has been prepared for this order, so
						// the server's payment options are fetched and offered in a dialog.
						// Otherwise the order's stored payment method is used directly with the
						// stored code.
						if(pictures.get(position).getPay_code().equals("")){
							loadPayList(pictures.get(position).getOrder_id());
						}else{
							if (pictures.get(position).getPayment().equals("alipay")) {
						    	alipay(pictures.get(position).getPay_code());
							}else if (pictures.get(position).getPayment().equals("kuaiqian")) {
					        	kuaiqianpay(pictures.get(position).getPay_code());
							}else if (pictures.get(position).getPayment().equals("wxpay")) {
								String appID = "YOUR_WX_APP_ID";
								String appSecret = "YOUR_WX_APP_SECRET";
								// The handler is built only to ask whether the WeChat client is
								// installed. If it is, WeChat pay starts with the order's own
								// code; if not, loadPayList2 fetches another set of payment
								// options.
								UMWXHandler wxHandler = new UMWXHandler(MyOrderActivity.this, appID, appSecret);
						        boolean i = wxHandler.isClientInstalled();
						        if (i) {
						        	weixinpay(pictures.get(position));
								}else{
									loadPayList2(pictures.get(position).getOrder_id());
								}
							}
						}
					}
			    }  
			});
			//动画效果
			setAnimation(listItemView.card, position);
	    }  
		@Override  
	       public int getItemCount() {  
	           return pictures.size();  
	       }
		/**
		 * 加载第一页
		 */
		public void loadFirst(){
			page = 1;
			loadData();
		}
		/**
		 * 加载更多
		 */
		public void loadNextPage(){
			// Incremented before the request; if that page fails the number stays advanced, and
			// the next loadMore asks for the page after it.
			page++;
			LogUtils.i("GolobalBuy==page", page+"");
			loadData();
		}
		
		/**
		 * Builds the order-list URL from the login token and the current page and sends it through
		 * executeRequest. Both callbacks end the auto-load state and stop the refresh spinner
		 * before changing the view.
		 */
		private void loadData(){
			AppContext ac = (AppContext)getApplicationContext();
			// Assumes a logged-in user; getLoginInfo's result is used without a null check.
			User u = ac.getLoginInfo();
			String url = ac.getMyOrderListUrl(u.getToken_id(),page);
			LogUtils.i("MyOrderList", url);
			executeRequest(new Request4MyOrderList(url, new Response.Listener<OrderList>() {
				@Override
				public void onResponse(OrderList response) {
					goodslist = response;
					// Must be called on success and failure alike, or the auto-load list would
					// keep treating the previous load as running.
					mLoadFinisCallBack.loadFinish(null);
					if (mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
					// Page 1 replaces the list and later pages append to it. The list layout is
					// swapped in on the first non-empty page 1 after a start, a no-data view or an
					// error view, which set isfirst back to true.
					if (page == 1) {
						if (response.getOrderlist().size() > 0) {
							if (isfirst) {
								init();
								isfirst = false;
							}
						}else{
							initNoData();
						}
						pictures.clear();
					}
					// Later pages are appended after the existing orders; a page 1 reply has
					// already cleared the old ones.
					pictures.addAll(response.getOrderlist());
					PictureAdapter.this.notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ShowToast.Short("神秘力量导致加载失败 ⊙︿⊙");
					mLoadFinisCallBack.loadFinish(null);
					if (mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
					// Any request failure replaces the container with the error view, even when an
					// earlier page is already on screen.
					initNetErro();
				}
			}));
		}
	}
	
	/**
	 * Caches one order card's views: labels, the two action buttons, the nested goods list and the
	 * CardView that is animated.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private TextView goods_name,goods_price,goods_number;
		private AutoLoadRecyclerView mRecyclerView;
		private ImageView goods_thumb;
		private TextView order_status,order_date,order_price,order_logistics,order_payment;
		private ProgressBar progress;
		private boolean isClickFinish=true;
		private CardView card;
		public ViewHolder(View convertView) {
			super(convertView);
			order_status = (TextView) convertView.findViewById(R.id.order_status);
	    	order_date = (TextView) convertView.findViewById(R.id.order_time);
	    	order_price = (TextView) convertView.findViewById(R.id.order_price);
	    	order_logistics = (TextView) convertView.findViewById(R.id.order_logistics);
	    	order_payment = (TextView) convertView.findViewById(R.id.order_payment);
	    	mRecyclerView = (AutoLoadRecyclerView) convertView.findViewById(R.id.recycler_view);
	    	card = (CardView) convertView.findViewById(R.id.card);
	    }
	}
	
	/**
	 * Replaces the container with a message saying there are no orders yet.
	 */
	private void initNoData() {
		final View loadView = LayoutInflater.from(this).inflate(R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(this).inflate(R.layout.progress_no_data, null);
		TextView tv = (TextView) netErroView.findViewById(R.id.no_data_text);
		tv.setText("您还没有历史订单，赶紧去下单吧...");
		tv.setVisibility(View.VISIBLE);
		// The list is swapped back in by the next non-empty first page.
		isfirst = true;
		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}
	/**
	 * Shows the network error view with a reload button. The view is swapped in at once, and the
	 * reload button shows the reloading layout while page 1 is fetched again.
	 */
	private void initNetErro() {
		final View loadView = LayoutInflater.from(this).inflate(R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(this).inflate(R.layout.progress_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		View net_erro_img = netErroView.findViewById(R.id.net_erro_img);
		net_erro_img.setVisibility(View.VISIBLE);
		isfirst = true;
		reloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter loads the first page again; its reply fills the list and swaps it in,
				// or shows the no-data or error view.
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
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
	 * Fetches the current page on a worker thread through AppContext and reports through a
	 * main-thread Handler: 1 for an order list with error code 0, 0 for null or a non-zero error
	 * code, -1 for an AppException. Must be called on the main thread, since the Handler binds to
	 * the calling thread's Looper.
	 */
	private void loadData() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Writes nothing to the adapter; a non-empty result only attaches the list
					// layout, and an empty one shows the no-data view.
					if(goodslist.getOrderlist().size()>0){
						init();
					}else{
						initNoData();
					}
				}else if (msg.what==0) {
					Toast.makeText(MyOrderActivity.this, "获取数据失败", 3000).show();
					initNetErro();
				}else {
					((AppException)msg.obj).makeToast(MyOrderActivity.this);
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
					// goodslist is written from the worker thread and read later on the main
					// thread by the handler.
					goodslist = ac.getMyOrderList(u.getToken_id(),page);

					if (goodslist != null&&goodslist.getErrcode() == 0 ) {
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
	
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	
	/**
	 * Hands the pay code to KuaiQianPayActivity under "data"; that screen completes the payment.
	 */
	private void kuaiqianpay(String paycode){
		Intent recommend_intent = new Intent(MyOrderActivity.this,KuaiQianPayActivity.class);
		recommend_intent.putExtra("data", paycode);
		startActivity(recommend_intent);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	private static final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Created during construction with this activity; onCreate and weixinpay register the app id
	 * on it before requests are sent.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Copies every signed field of the order's Code into the shared PayReq and sends it to the
	 * WeChat client. This method sends the request and reads no result.
	 */
	private void weixinpay(Order o){
		req.appId = o.getCode().getAppid();
		req.partnerId = o.getCode().getPartnerid();
		req.prepayId = o.getCode().getPrepayid();
		req.packageValue = o.getCode().getPackages();
		req.nonceStr = o.getCode().getNoncestr();
		req.timeStamp = o.getCode().getTimestamp();
		req.sign = o.getCode().getSign();
		// Registration is repeated before each send; the same id was already registered in
		// onCreate.
		msgApi.registerApp(APP_ID);
		msgApi.sendReq(req);
	}
	
	private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Created on the main thread, so results posted by the Alipay worker thread are handled where
	 * toasts can be shown.
	 */
	Handler mHandler = new Handler() {
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case SDK_PAY_FLAG: {
	            // Result parses the raw string returned by AliPay.pay and exposes its status code.
	            Result resultObj = new Result((String) msg.obj);
	            String resultStatus = resultObj.resultStatus;
	            // resultStatus 为“9000”代表支付成功
	            if (TextUtils.equals(resultStatus, "9000")) {
	                Toast.makeText(MyOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
	            } else {
	                // “8000”代表支付结果确认中
	                if (TextUtils.equals(resultStatus, "8000")) {
	                    Toast.makeText(MyOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
	                } else {
	                    // 其他值为支付失败
	                    Toast.makeText(MyOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
	                }
	            }
	            break;
	        }
	        case SDK_CHECK_FLAG: {
	            // Shows the check result carried in msg.obj.
	            Toast.makeText(MyOrderActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
	            break;
	        }
	        default:
	            break;
	        }
	    };
	};
	/**
	 * The Alipay call runs on a new thread and posts its result to mHandler. An empty pay code
	 * shows a toast and starts nothing. The catch only covers starting the thread, not failures
	 * inside it.
	 */
	private void alipay(String paycode){
		try {
			if(paycode.equals("")){
				Toast.makeText(MyOrderActivity.this, "订单加载失败", Toast.LENGTH_SHORT).show();
			}else{
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						AliPay alipay = new AliPay(MyOrderActivity.this, mHandler);
						// pay waits for the payment to finish, which is why it runs off the main
						// thread.
						String result = alipay.pay(paycode);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(MyOrderActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
		}
    }
	
	/**
	 * Confirms receipt of an order on a worker thread behind a progress dialog. The main-thread
	 * handler always dismisses the dialog first, then relabels the button, toasts a failure or
	 * shows the AppException's toast.
	 */
	private void commit(final int id,final TextView v) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					// Only the button text changes; the order's status fields stay as they were
					// until the list reloads, and a rebind before that restores the
					// confirm-receipt label.
					v.setText("评价");
				}else if (msg.what==0) {
					Toast.makeText(MyOrderActivity.this, "确认收货失败", 3000).show();
				}else {
					((AppException)msg.obj).makeToast(MyOrderActivity.this);
				}
			}
		};
		ProgressDialogUtils.createProgressDialog(MyOrderActivity.this, "加载中...", getProgressBarDrawable()).show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext)getApplicationContext();
					User u = ac.getLoginInfo();
					Code path = ac.affirmReceived(u.getToken_id(),id);

					if (path != null&&path.getErrcode() == 0 ) {
						msg.what = 1;
						msg.obj = path;
					} else {
						msg.what = 0;
						msg.obj = path;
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
	 * Builds a circular progress drawable in the theme color for the progress dialogs.
	 */
	private Drawable getProgressBarDrawable() {
	    int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(this)
			    .color(color).build();
	}
	/**
	 * Offers three payment methods. The chosen label is matched against string resources, and the
	 * first of the reply's first three entries whose payment field names that method supplies the
	 * pay code or order. A label that matches no resource does nothing.
	 */
	private void creatPayListDialog(final OrderList ol){
		final String[] menuArr = new String[]{"支付宝","快钱","微信支付"};
		new AlertDialogWrapper.Builder(this).
		setItems(menuArr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (getString(R.string.alipay).equals(menuArr[which])) {
					// The scan moves to index 1 and then 2 only when earlier entries do not match,
					// so a reply with fewer entries than the index reached throws
					// IndexOutOfBoundsException.
					if (ol.getOrderlist().get(0).getPayment().equals("alipay")) {
						alipay(ol.getOrderlist().get(0).getPay_code());
					}else if (ol.getOrderlist().get(1).getPayment().equals("alipay")) {
						alipay(ol.getOrderlist().get(1).getPay_code());
					}else if (ol.getOrderlist().get(2).getPayment().equals("alipay")) {
						alipay(ol.getOrderlist().get(2).getPay_code());
					}
				}else if (getString(R.string.kuaiqian).equals(menuArr[which])) {
					if (ol.getOrderlist().get(0).getPayment().equals("kuaiqian")) {
			        	kuaiqianpay(ol.getOrderlist().get(0).getPay_code());
					}else if (ol.getOrderlist().get(1).getPayment().equals("kuaiqian")) {
			        	kuaiqianpay(ol.getOrderlist().get(1).getPay_code());
					}else if (ol.getOrderlist().get(2).getPayment().equals("kuaiqian")) {
			        	kuaiqianpay(ol.getOrderlist().get(2).getPay_code());
					}
				}else if (getString(R.string.wxpay).equals(menuArr[which])) {
					String appID = "YOUR_WX_APP_ID";
					String appSecret = "YOUR_WX_APP_SECRET";
					UMWXHandler wxHandler = new UMWXHandler(MyOrderActivity.this, appID, appSecret);
			        boolean i = wxHandler.isClientInstalled();
			        // WeChat is checked again here because this dialog can be reached from the
			        // empty-pay-code path, which skipped the install check.
			        if (!i) {
	             	  Toast.makeText(MyOrderActivity.this, "你还没有安装微信", Toast.LENGTH_LONG).show();
	                } else {
                	   if (ol.getOrderlist().get(0).getPayment().equals("wxpay")) {
                		   weixinpay(ol.getOrderlist().get(0));
     				}else if (ol.getOrderlist().get(1).getPayment().equals("wxpay")) {
    					weixinpay(ol.getOrderlist().get(1));
     				}else if (ol.getOrderlist().get(2).getPayment().equals("wxpay")) {
    					weixinpay(ol.getOrderlist().get(2));
     				}
				}
				
					
			}
		}
		}).show();
	}
	/**
	 * Shared payment request filled by weixinpay; created in onCreate.
	 */
	PayReq req;
	/**
	 * Fetches payment options for an order whose pay code is empty. A reply with error code 0
	 * opens the payment chooser, null or a non-zero code toasts a failure, and an AppException
	 * shows its own toast; the progress dialog is dismissed first in every case.
	 */
	private void loadPayList(final int order_id) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					creatPayListDialog((OrderList) msg.obj);
				}else if (msg.what==0) {
					Toast.makeText(MyOrderActivity.this, "获取付款方式失败", 3000).show();
				}else {
					((AppException)msg.obj).makeToast(MyOrderActivity.this);

				}
			}
		};
		ProgressDialogUtils.createProgressDialog(MyOrderActivity.this, "加载中...", getProgressBarDrawable()).show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext)getApplicationContext();
					User u = ac.getLoginInfo();
					OrderList  order_list= ac.getPayList(u.getToken_id(),order_id);

					if (order_list != null&&order_list.getErrcode() == 0 ) {
						msg.what = 1;
						msg.obj = order_list;
					} else {
						msg.what = 0;
						msg.obj = order_list;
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
	 * Same flow and outcomes as loadPayList but calls getPayList2. Used when the order's method is
	 * WeChat pay but the WeChat client is not installed.
	 */
	private void loadPayList2(final int order_id) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					creatPayListDialog((OrderList) msg.obj);
				}else if (msg.what==0) {
					Toast.makeText(MyOrderActivity.this, "获取付款方式失败", 3000).show();
				}else {
					((AppException)msg.obj).makeToast(MyOrderActivity.this);

				}
			}
		};
		ProgressDialogUtils.createProgressDialog(MyOrderActivity.this, "加载中...", getProgressBarDrawable()).show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext)getApplicationContext();
					User u = ac.getLoginInfo();
					OrderList  order_list= ac.getPayList2(u.getToken_id(),order_id);

					if (order_list != null&&order_list.getErrcode() == 0 ) {
						msg.what = 1;
						msg.obj = order_list;
					} else {
						msg.what = 0;
						msg.obj = order_list;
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
	
}
