/*
 * Lists the goods of one order, passed in the launching intent as a serialized List<Goods> under
 * "data" with an "order_id" int, and lets the user submit a text comment for each goods. The
 * adapter's commit button calls loadData, which shows a progress dialog, posts the comment through
 * AppContext.commentadd on a new thread, and returns the result to a Handler made on the main
 * thread. On success the handler swaps that row's input for the comment text and marks the
 * matching goods in the shared list, which the adapter reads whenever rows are drawn again.
 */
package com.welrimex.guaten.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.welrimex.guaten.bean.OrderList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.util.List;

/**
 * 
 * @Description: TODO(待评价列表)
 */
public class GoodsEvaluateActivity extends BaseActivity implements View.OnClickListener {
	private OrderList goodslist;
	private OrderList morelist;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private ListView listview;
	
	private GlobalViewAdapter gva;
	
	
	private View loadingview;

	private LinearLayout viewContainer;

	private TextView mBackImg;

	private ImageView mRightImg;//右箭头
	
	private TextView mTitleTv;
	
	private View view;
	
	/**
	 * Defaults to 0 when the extra is missing; every comment is sent with this order id.
	 */
	private int order_id = 0;
	
	/**
	 * The adapter is built over this same list object, so marks set by the comment handler show up
	 * when rows are redrawn.
	 */
	private List<Goods> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_loading_view);
		initLoadingview();
		initEvents();
	}
	
	private void initLoadingview() {
		loadingview = findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) findViewById(R.id.container);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("商品评价");

		mBackImg = (TextView) findViewById(R.id.back_img);
		mRightImg = (ImageView) findViewById(R.id.right_img);
		mBackImg.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.INVISIBLE);
		list = (List<Goods>) getIntent().getSerializableExtra("data");
		order_id = getIntent().getIntExtra("order_id", 0);
		// init builds the adapter from list, so it must run after list is read from the intent.
		init();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
	}
	
	/**
	 * @Title: init
	 * @Description: TODO(加载界面添加view)
	 * @param
	 * @return void
	 */
	private void init() {
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		// Initialises the shared ImageLoader singleton before any getView call displays a
		// thumbnail.
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder().
		showImageOnLoading(R.drawable.default_shopping_bg)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.default_shopping_bg)
		// 设置图片加载/解码过程中错误时候显示的图片
		.showImageOnFail(R.drawable.default_shopping_bg)
		// 设置下载的图片是否缓存在内存中
		.cacheInMemory(true)// 
		// 设置下载的图片是否缓存在SD卡中
		.cacheOnDisk(true)//
		.considerExifParams(true)//
		// 设置图片的解码配置
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		view = LayoutInflater.from(this).inflate(R.layout.activity_goods_evaluate, null);
		listview = (ListView) view.findViewById(R.id.listview);
		gva = new GlobalViewAdapter(this, list, R.layout.goods_evluate_listview_item);
		listview.setAdapter(gva);
		// The goods arrive with the intent, so the list replaces the loading view at once, with no
		// network load.
		viewContainer.removeAllViews();
		viewContainer.addView(view);
	}
	
	private void initEvents() {
		mBackImg.setOnClickListener(this);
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
	
	//评论
	private void loadData(final String content, final View v, final TextView etv, final View eev, final int id){
		// Made during a click, so it runs on the main thread and may touch the row views: what 1
		// means accepted, 0 rejected or no reply, and -1 an AppException carried in obj.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog opened below is dismissed for every outcome, before the message is
				// inspected.
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					// The button turns INVISIBLE rather than GONE, so the row keeps its space, and
					// the input gives way to the submitted text.
					v.setVisibility(View.INVISIBLE);
					etv.setVisibility(View.VISIBLE);
					eev.setVisibility(View.GONE);
					etv.setText(content);
					// The goods is marked too, so its row stays commented when it is drawn again.
					for (Goods g : list) {
						// Every goods with this id is marked, so two rows sharing one goods id
						// both show the comment.
						if (g.getGoods_id() == id) {
							g.setIs_comment(1);
							g.setComment(content);
						}
					}
					Toast.makeText(GoodsEvaluateActivity.this, "评价成功", 3000).show();
				} else if (msg.what == 0) {
					Toast.makeText(GoodsEvaluateActivity.this, "评价失败", 3000).show();
				} else {
					((AppException) msg.obj).makeToast(GoodsEvaluateActivity.this);
				}
			}
		};
		//显示进度对话框
		ProgressDialogUtils.createProgressDialog(this, "加载中...", getProgressBarDrawable()).show();;

		// commentadd runs on a separate thread, and its outcome reaches the views only through the
		// handler message.
		new Thread() {
			public void run() {
				Message msg = new Message();
				
				try {
					//得到AppContext应用实例对象
					AppContext ac = (AppContext) getApplicationContext();
					//得到登录信息
					User u = ac.getLoginInfo();
					//提交评论
					Code code = ac.commentadd(u.getToken_id(), id, content, 5, order_id);
					// A Code with errcode 0 gives what 1; a null Code or any other errcode, say 3,
					// gives what 0.
					if (code != null && code.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = code;
					} else {
						msg.what = 0;
						msg.obj = code;
					}
				} catch (AppException e) {
					e.printStackTrace();
					// With what -1 the handler lets the caught exception show its own toast.
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	//-------------【ListView组件适配器】--------------//
	private class GlobalViewAdapter extends BaseAdapter
{

		// 上下文
		private Context context;

		/**
		 * Inflater created once in the constructor and reused for every new row.
		 */
		private LayoutInflater listContainer;
		// ListView中显示的数据来源
		private List<Goods> listItems;

		private int itemViewResource;

		class ListItemView {// 自定义控件集合
			// 商品名称
			public TextView goods_name;
			// 商品价格
			public TextView goods_price;
			// 商品评论
			public TextView evaluate_tv;
			// 商品评论输入框
			public EditText evalute;
			// 商品数量
			public TextView goods_number;
			public TextView order_date;
			// 提交评论
			public TextView commit;
			// 总价
			public TextView order_price;
			public TextView order_logistics;
			public TextView order_payment;
			// 图片信息
			public ImageView goods_thumb;
		}

		/**
		 * 
		 * @param context
		 *            上下文
		 * @param data
		 *            数据源
		 * @param resource
		 *            当前显示项的布局文件
		 */
		public GlobalViewAdapter(Context context, List<Goods> data, int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
			this.itemViewResource = resource;
			this.listItems = data;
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
		 * Swaps the data source and redraws; the comment handler still marks goods in the
		 * activity's list field.
		 */
		public void setList(List<Goods> alObjects) {
			this.listItems = alObjects;
			notifyDataSetChanged();
		}

		// ListView Item设置
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 获取list_item布局文件的视图
			ListItemView listItemView = null;
			// A new row is inflated and its views found once, then kept in the tag for reuse by
			// later calls.
			if (convertView == null) {
				convertView = listContainer.inflate(this.itemViewResource, null);
				// 获取控件对象
				listItemView = new ListItemView();
				listItemView.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
				listItemView.commit = (TextView) convertView.findViewById(R.id.commit);
				listItemView.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
				listItemView.evaluate_tv = (TextView) convertView.findViewById(R.id.evaluate_tv);
				listItemView.evalute = (EditText) convertView.findViewById(R.id.evaluate);
				listItemView.goods_number = (TextView) convertView.findViewById(R.id.goods_number);
				listItemView.goods_thumb = (ImageView) convertView.findViewById(R.id.goods_thumb);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			final Goods list = listItems.get(position);
			// Convert views are reused, so the button and input are made visible again, and the
			// comment hidden, before the comment check may swap them; text typed for other goods
			// is cleared.
			listItemView.commit.setVisibility(View.VISIBLE);
			listItemView.evalute.setVisibility(View.VISIBLE);
			listItemView.evaluate_tv.setVisibility(View.GONE);
			if (listItemView.evalute.getTag() != list) {
				listItemView.evalute.setText("");
				listItemView.evalute.setTag(list);
			}
			listItemView.goods_name.setText(list.getGoods_name());
			imageLoader.displayImage(list.getGoods_thumb(), listItemView.goods_thumb, options);
			listItemView.goods_price.setText("¥" + list.getGoods_price());
			listItemView.goods_number.setText("X" + list.getGoods_number());
			// A goods already commented shows its stored comment text in place of the input and
			// button.
			if (list.getIs_comment() == 1) {
				listItemView.commit.setVisibility(View.INVISIBLE);
				listItemView.evaluate_tv.setVisibility(View.VISIBLE);
				listItemView.evalute.setVisibility(View.GONE);
				listItemView.evaluate_tv.setText(list.getComment());
			}
			// Final copies let the click listener act on this row's views; the listener is
			// replaced on each bind, so it always uses the goods now shown.
			final View v = listItemView.commit;
			final TextView etv = listItemView.evaluate_tv;
			final EditText eet = listItemView.evalute;
			listItemView.commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Blank or whitespace-only input is ignored, and the text is trimmed before
					// sending, so "  good " is posted as "good".
					if(!eet.getText().toString().trim().isEmpty()){
						loadData(eet.getText().toString().trim(), v, etv, eet, list.getGoods_id());
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Builds the circular spinner drawable shown in the progress dialog, tinted with the theme
	 * colour.
	 */
	private Drawable getProgressBarDrawable() {
		int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(this)
		.color(color)
		.build();
	}
}
