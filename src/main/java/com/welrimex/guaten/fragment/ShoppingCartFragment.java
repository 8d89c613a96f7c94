/*
 * Shows the logged-in user's shopping cart and lets them change quantities, delete items or go on
 * to checkout. Each server call runs on a new Thread and posts a Message to a Handler built on the
 * calling thread, and that Handler updates the UI. loadData fills goodsList and then swaps
 * viewContainer's single child to the cart view, the empty-cart view or a retry view. The
 * selection lives in hashmap, keyed by list position as a string with the Goods object as value.
 * The select-all toggles, the per-row check icons, updateView's totals, commit and deletion all
 * read or write that map, so it must stay in step with each Goods' checked flag.
 */
package com.welrimex.guaten.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.R;
import com.welrimex.guaten.activity.ConfirmOrderActivity;
import com.welrimex.guaten.activity.GoodsDetailActivity;
import com.welrimex.guaten.activity.LoginActivity;
import com.welrimex.guaten.activity.MainActivity;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.LogUtils;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the title-bar edit toggle, both select-all icons, the delete
 * button and the checkout button, and dispatches on the view id in onClick.
 */
public class ShoppingCartFragment extends BaseFragment implements OnClickListener{
	private static final String TAG = "CollectFragment";
	
	private View loadingview;
	/**
	 * Holds one child at a time: the loading view, the cart, the empty-cart view or the
	 * network-error view, and each swap removes the old child first.
	 */
	private LinearLayout viewContainer;
	/**
	 * Title-bar text with id tv_edit; once the cart view is built, clicking it toggles edit mode
	 * and its label flips between 编辑 and 完成.
	 */
	private TextView back_img;
	private TextView right_img;
	private TextView mTitleTv;
	/**
	 * The order bar and delete_view are shown one at a time: order_view outside edit mode,
	 * delete_view inside it.
	 */
	private LinearLayout order_view;
	private LinearLayout	delete_view;
	private TextView tv_integral_count;
	private TextView tv_count;
	private TextView commit;
	private TextView delete;
	private ListView listview;
	private ShoppingCartListAdapter scl;
	/**
	 * Select-all icons for the order bar and the delete bar; both toggle the single all_check
	 * flag.
	 */
	private ImageView check_all;
	private ImageView d_check_all;
	/**
	 * Shared by both bars, so on an edit-mode switch the newly shown bar's icon is redrawn from
	 * this flag.
	 */
	private boolean all_check = false;
	/**
	 * True while edit mode (the delete bar) is showing.
	 */
	private boolean status = false;
	private View view;
	/**
	 * Result of the last loadData fetch; its list is the adapter's data, and deleteCart removes
	 * entries from it in place.
	 */
	private GoodsList goodsList;
	/**
	 * A separate cart fetch used only to recount the tab badge after a deletion, so goodsList is
	 * not replaced.
	 */
	private GoodsList pointlist;
	/**
	 * Written on the worker thread in commitData and then passed to ConfirmOrderActivity by that
	 * method's handler.
	 */
	private Order order;
	/**
	 * Selected goods keyed by position string, e.g. "0" and "3"; values are the same Goods objects
	 * held in goodsList.
	 */
	HashMap hashmap = new HashMap();
	/**
	 * Comma-joined rec ids of the selection for deleteCart, e.g. "12,15".
	 */
	private String rec_id_st="";
	/**
	 * Comma-joined rec ids of the selection sent by commitData for pricing.
	 */
	private String rec_id_sts="";
	public static ShoppingCartFragment newInstance(){
		return new ShoppingCartFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the loading shell is inflated here; the real content is added into its container
		// after loadData returns.
		return inflater.inflate(R.layout.progress_loading_view_shoppingcart, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be looked up before loadData starts, because its handler swaps children of
		// viewContainer.
		initLoadingview(view);
		initEventsLoading();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initLoadingview(View view) {
		loadingview = view.findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) view.findViewById(R.id.container);
		back_img = (TextView) view.findViewById(R.id.tv_edit);
		right_img = (TextView) view.findViewById(R.id.tv_commit);
		mTitleTv = (TextView) view.findViewById(R.id.title_tv);
		mTitleTv.setText("购物车");
		// Hidden; its id has no case in onClick.
		right_img.setVisibility(View.INVISIBLE);
	}
	
	private void initEventsLoading() {
		right_img.setOnClickListener(this);
		// Starts the first cart fetch as soon as the view exists.
		loadData();
	}
	
	/**
	 * Builds the non-empty cart screen; loadData's handler calls it only when the list has items,
	 * and setupView at the end needs goodsList loaded.
	 */
	private void initViews() {
		// Inflated without a parent, then added to viewContainer below, which sets its layout
		// params.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shopping_cart, null);
		tv_integral_count = (TextView)  view.findViewById(R.id.tv_integral_count);
		tv_count = (TextView)  view.findViewById(R.id.tv_count);
		commit = (TextView)  view.findViewById(R.id.commit);
		delete = (TextView)  view.findViewById(R.id.delete);
		order_view = (LinearLayout)  view.findViewById(R.id.order_view);
		delete_view = (LinearLayout)  view.findViewById(R.id.delete_view);
		listview = (ListView)  view.findViewById(R.id.list_view);
		check_all = (ImageView)  view.findViewById(R.id.check_all);
		d_check_all = (ImageView)  view.findViewById(R.id.d_check_all);
		// The fresh goods start unselected, so the selection starts empty too.
		hashmap.clear();
		all_check = false;
		viewContainer.removeAllViews();
		viewContainer.addView(view);
		// Wires the click listeners and then creates the adapter over goodsList.
		initEvents();
	}
	
	/**
	 * Shown instead of the list when the fetched cart has zero items; no listeners are wired on
	 * it.
	 */
	private void initNoGoodsViews() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_cart_no_goods, null);
		viewContainer.removeAllViews();
		viewContainer.addView(view);
	}

	private void initEvents() {
		// The edit toggle is wired only here, so it does nothing until a non-empty cart has been
		// shown.
		back_img.setOnClickListener(this);
		check_all.setOnClickListener(this);
		d_check_all.setOnClickListener(this);
		delete.setOnClickListener(this);
		commit.setOnClickListener(this);
		setupView();
	}

	//提交数据
	private void commit() {
		// Copies the selected Goods into g_list, joins their rec ids into rec_id_sts, then
		// requests prices; with nothing selected it does nothing.
		Iterator it = hashmap.entrySet().iterator(); 
		List<Goods> g_list =new ArrayList<Goods>();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next(); 
            Goods goods= (Goods) entry.getValue();
            g_list.add(goods);
        }
        // With an empty selection rec_id_sts would stay empty and substring's end would be -1, so
        // this check must come first.
        if(hashmap.size()>=1){
        	rec_id_sts="";
        	for(int i=0;i<g_list.size();i++){
            	rec_id_sts += g_list.get(i).getRec_id()+",";
            }
        	// Drops the trailing comma: "12,15," becomes "12,15".
        	rec_id_sts=rec_id_sts.substring(0, rec_id_sts.length() - 1);
        	commitData(g_list);
        }
		
	}
	
	//提交数据
	private void commitData(final List<Goods> g_list) {
		
		// Built on the main thread, so handleMessage runs there and may touch views and start
		// activities.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed before branching, so the dialog closes on success, failure and
				// exception alike.
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					Intent recommend_intent = new Intent(getActivity(),
							ConfirmOrderActivity.class);
					Bundle bundle = new Bundle();
					// g_list is an ArrayList, so the Serializable cast holds; ConfirmOrderActivity
					// receives the selection and the priced order.
					bundle.putSerializable("data", (Serializable) g_list);
					bundle.putSerializable("order", order);
					recommend_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					recommend_intent.putExtras(bundle);
					startActivity(recommend_intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if (msg.what == 0) {
					Toast.makeText(getActivity(), "获取数据失败",3000).show();
				} else {
					((AppException) msg.obj).makeToast(getActivity());
				}
			}
		};
		
		ProgressDialogUtils.createProgressDialog(getActivity(), "加载中...",
				getProgressBarDrawable()).show();
		
		// The network call stays off the main thread; what is 1 for errcode 0, 0 for a null or
		// other errcode, and -1 for an AppException carried in obj.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getActivity()
							.getApplicationContext();
					User u = ac.getLoginInfo();
					// Reads rec_id_sts, which commit set before starting this thread.
					order = ac.getShoppingPrice(u.getToken_id(), rec_id_sts,u.getAddress_id());
					if (order != null&& order.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = order;
					} else{
						msg.what = 0;
						msg.obj =order;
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
	
	//删除确认dialog
		private void creatDialog(){
			// An empty selection gets an error dialog; otherwise a confirmation dialog shows the
			// selected count, and confirming builds rec_id_st and calls deleteCart.
			Iterator it = hashmap.entrySet().iterator(); 
			if(hashmap.size()<=0){
				SweetAlertDialog sad =new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
				.setTitleText("操作失败")
				.setContentText("请先选择要删除的商品!")
				.setConfirmText("确定");
				sad.show();
			}else{
				// Declared final so the confirm listener can cancel this same dialog before the
				// delete request starts.
				final SweetAlertDialog sad =new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
				sad.setTitleText("确定删除吗?")
				.setContentText("选中的这"+hashmap.size()+"件商品将会从购物车中消失!")
				.setCancelText("取消")
				.setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(null)
				.setConfirmClickListener(new OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sad.cancel();
						rec_id_st="";
						Iterator abs=hashmap.entrySet().iterator();  
				        while (abs.hasNext()) {
				            Map.Entry entry = (Map.Entry) abs.next(); 
				            Goods g= (Goods) entry.getValue();
				            rec_id_st += g.getRec_id()+",";
				        }
				        // The else branch guarantees at least one id, so the string is never empty
				        // here; "7,9," becomes "7,9".
				        rec_id_st=rec_id_st.substring(0, rec_id_st.length() - 1);
						deleteCart();
					}
				})
				.show();
			}
		}
		
	//用于输入数量的dialog
	private void creatMoreDialog(final Goods lists,final View v){
		// Quantity dialog for one row: the +/- buttons edit the typed number, and confirm sends
		// any value of at least 1 to addCart, which writes the server's value into v.
		View contentView = View.inflate(getActivity(), R.layout.mydialog_select, null);
		Button btn_add =(Button) contentView.findViewById(R.id.btn_add);
		Button btn_subtract =(Button) contentView.findViewById(R.id.btn_subtract);
		final EditText count =(EditText) contentView.findViewById(R.id.select_count);
		// Prefilled with the current quantity, so confirming without edits sends the same number.
		count.setText(""+lists.getGoods_number());
		
		new AlertDialogWrapper.Builder(getActivity())
	    .setTitle("购买数量")
	    .setView(contentView)
	    .setCancelable(false)
	    .setNegativeButton(R.string.cancel, null)
	    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TextView tv=(TextView) v;
				// Empty text or 0 is ignored, so the dialog closes with no request.
				if(!count.getText().toString().equals("")){
					int number=Integer.parseInt(count.getText().toString());
					if(number>=1){
						addCart(number,lists.getGoods_id(),tv,lists);
					}
				}
			}
		})
	    .show();
		
		btn_subtract.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!count.getText().toString().trim().isEmpty()){
					int number=Integer.parseInt(count.getText().toString());
					// Minus stops at 1: 2 becomes 1, and 1 stays 1.
					if(number>1){
						count.setText(""+(number-1));
					}
				}
			}
		});
		
		btn_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!count.getText().toString().trim().isEmpty()){
					int number=Integer.parseInt(count.getText().toString());
					// Plus has no upper limit here; the server's reply decides the stored
					// quantity.
					count.setText(""+(number+1));
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	 * Dispatches on the clicked view's id; ids not listed fall through to default.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 删除
		case R.id.delete:
			creatDialog();
			break;
		//提交数据
		case R.id.commit:
			commit();
			break;
		
		// 勾选 全部
		case R.id.check_all:
			// Rebuilds the selection from scratch: hashmap is cleared, then either every Goods is
			// unchecked, or every index is put back, e.g. 3 items give keys "0", "1", "2".
			scl.setList(goodsList.getGoodslist());
			hashmap.clear();
			int size =goodsList.getGoodslist().size();
			if (all_check) {
				all_check = false;
				check_all.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
				for (int i = 0; i < size; i++) {
					goodsList.getGoodslist().get(i).setChecked(false);
				}
			} else {
				all_check = true;
				check_all.setImageDrawable(getResources().getDrawable(R.drawable.checked));
				for (int i = 0; i < size; i++) {
					hashmap.put(i+"", goodsList.getGoodslist().get(i));	
					goodsList.getGoodslist().get(i).setChecked(true);
				}
			}
			// Recomputes the totals from the rebuilt hashmap.
			updateView();
			break;
		
		// dele 勾选 全部
		case R.id.d_check_all:
			// The same toggle for the delete bar, using the same all_check flag and hashmap as
			// check_all.
			scl.notifyDataSetChanged();
			hashmap.clear();
			int size2 =goodsList.getGoodslist().size();
			if (all_check) {
				all_check = false;
				d_check_all.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
				for (int i = 0; i < size2; i++) {
					goodsList.getGoodslist().get(i).setChecked(false);
				}
			} else {
				all_check = true;
				d_check_all.setImageDrawable(getResources().getDrawable(R.drawable.checked));
				for (int i = 0; i < size2; i++) {
					hashmap.put(i+"", goodsList.getGoodslist().get(i));	
					goodsList.getGoodslist().get(i).setChecked(true);
				}
			}
			updateView();
			break;
			
		// 编辑切换
		case R.id.tv_edit:
			// Swaps between the order bar and the delete bar, and redraws the newly visible
			// select-all icon from all_check, because the other bar's button may have changed it.
			if (status) {
				status = false;
				back_img.setText("编辑");
				order_view.setVisibility(View.VISIBLE);
				delete_view.setVisibility(View.GONE);
				if (all_check) {
					check_all.setImageDrawable(getResources().getDrawable(R.drawable.checked));
				} else {
					check_all.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
				}
			} else {
				status = true;
				back_img.setText("完成");
				order_view.setVisibility(View.GONE);
				delete_view.setVisibility(View.VISIBLE);
				if (all_check) {
					d_check_all.setImageDrawable(getResources().getDrawable(R.drawable.checked));
				} else {
					d_check_all.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Replaces the content with an error view whose reload button shows a loading view and calls
	 * loadData again.
	 */
	private void initNetErro() {
		final View loadView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_reloading_view, null);
		// The reload view fills the container while the new fetch runs.
		loadView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View netErroView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_net_erro, null);
        Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
        View img = netErroView.findViewById(R.id.net_erro_img);
        img.setVisibility(View.VISIBLE);
        reloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards the swap in case the container view was never found.
				if(viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					loadData();
				}
			}
		});
        if(viewContainer != null) {
        	viewContainer.removeAllViews();
        	viewContainer.addView(netErroView);
        }
	}
	
	/**
	 * The adapter wraps goodsList's own list, so removals there followed by notifyDataSetChanged
	 * redraw the rows.
	 */
	private void setupView() {
		scl = new ShoppingCartListAdapter(getActivity(),goodsList.getGoodslist(), R.layout.shopping_cart_list_item);
		listview.setAdapter(scl);
	}
	
	/** 
     *  提供精确的加法运算。
     *   
     * @param v1 
     *            被加数 
     * @param v2 
     *            加数 
     * @return 两个参数的和 
     */
    private double add(double v1, double v2) { 
            // Going through Double.toString keeps the printed decimal, so add(0.1, 0.2) returns
            // 0.3, not 0.30000000000000004.
            BigDecimal b1 = new BigDecimal(Double.toString(v1)); 
            BigDecimal b2 = new BigDecimal(Double.toString(v2)); 
            return b1.add(b2).doubleValue(); 
    } 
	/**
	 * Sums the selected entries: price adds price × quantity through add, and points add integral
	 * × quantity. For example, 9.9×2 and 5×1 give 24.8.
	 */
	private void updateView() {
		Iterator it = hashmap.entrySet().iterator(); 
		double price = 0.0;
		double integral = 0.0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next(); 
            Goods goods= (Goods) entry.getValue();
            price =this.add(price, (goods.getGoods_price()) * (goods.getGoods_number()));
            LogUtils.i("ShoppingCart=price",price+"");
            LogUtils.i("ShoppingCart=Goods_number",goods.getGoods_number()+"");
            integral += (goods.getIntegral()) * (goods.getGoods_number());
        }
        BigDecimal b = new BigDecimal(Double.toString(price));
        // Rounds to 2 places half-even, then doubleValue drops trailing zeros, so 24.80 shows as
        // ¥24.8 and an empty selection shows ¥0.0.
        tv_count.setText("¥"+b.setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue());
        // integral is a double, so points show with a decimal, e.g. 0.0积分.
        tv_integral_count.setText(integral+"积分");
	}
	
	/**
	 * Fetches the cart. what 1 shows the list or the empty view; 2 opens LoginActivity; 0 shows a
	 * toast and the error view; -1 shows the exception's toast and the error view.
	 */
	private void loadData() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					
					// Caches the item count under "shopcart"/"cartnumber" and shows it on the tab
					// badge. An empty cart stores 0 and hides the badge.
					SharedPreferences.Editor sharedata1 =getActivity().getSharedPreferences("shopcart", Context.MODE_PRIVATE).edit();  
					sharedata1.putInt("cartnumber", goodsList.getGoodslist().size());
					sharedata1.commit();
					updatePoint(goodsList.getGoodslist().size());
					if(goodsList.getGoodslist().size()>0){
						initViews();
					}else{
						initNoGoodsViews();
					}
				}else if(msg.what == 2){
					//转到登陆页面
					Intent intent =new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}else if (msg.what == 0) {
					Toast.makeText(getActivity(), "获取数据失败",3000).show();
					initNetErro();
				} else {
					((AppException) msg.obj).makeToast(getActivity());
					initNetErro();
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getActivity().getApplicationContext();
					User u = ac.getLoginInfo();
					// goodsList is assigned on the worker thread and only read by the handler
					// after the message arrives.
					goodsList = ac.getGoodsList(u.getToken_id());
					if (goodsList != null && goodsList.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = goodsList;
					} else if(goodsList != null&& goodsList.getErrcode() == 1){
						// errcode 1 is the case that sends the user to the login screen.
						msg.what = 2;
						msg.obj = goodsList;
					}else{
						msg.what = 0;
						msg.obj = goodsList;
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
	 * Inner class, so row clicks can reach the fragment's hashmap, goodsList, addCart and
	 * updateView.
	 */
	private class ShoppingCartListAdapter extends BaseAdapter {

		private LayoutInflater listContainer; // 视图容器
		private int itemViewResource; // 自定义项视图源
		private Context context;
		private List<Goods> listItems;
		private ImageLoader imageLoader;
		private com.nostra13.universalimageloader.core.DisplayImageOptions options;

		public ShoppingCartListAdapter(Context context, List<Goods> data,
				int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.itemViewResource = resource;
			this.listItems = data;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// The same placeholder covers loading, an empty URI and a failed load; images are
			// cached in memory and on disk and decoded as RGB_565.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_shopping_bg)
					.showImageForEmptyUri(R.drawable.default_shopping_bg)
					.showImageOnFail(R.drawable.default_shopping_bg).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return listItems.size();
		}
		
		/**
		 * Points the adapter at a list and redraws.
		 */
		public void setList(List<Goods> alObjects) {
			listItems = alObjects;
			notifyDataSetChanged();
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
		 * Reuses rows through the ListItemView holder stored as the row tag. Listeners are
		 * re-bound on every call, so a recycled row acts on the Goods now at its position.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// 自定义视图
			if (convertView == null) {
				// 获取列表项布局文件
				convertView = listContainer.inflate(this.itemViewResource, null);
				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
				listItemView.add = (TextView) convertView.findViewById(R.id.add);
				listItemView.subtract = (TextView) convertView.findViewById(R.id.subtract);
				listItemView.select_count = (TextView) convertView.findViewById(R.id.select_count);
				listItemView.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
				listItemView.goods_integral = (TextView) convertView.findViewById(R.id.goods_integral);
				listItemView.goods_thumb = (ImageView) convertView.findViewById(R.id.goods_thumb);
				listItemView.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				listItemView.market_price = (TextView) convertView.findViewById(R.id.market_price);
				listItemView.item = (RelativeLayout) convertView.findViewById(R.id.item);
				
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// 设置文字和图片
			final Goods list = listItems.get(position);
			// The icon follows the Goods' own checked flag, which select-all and the row toggle
			// keep in step with hashmap.
			if (list.isChecked()) {
				listItemView.iv_check.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			} else {
				listItemView.iv_check.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
			}
			listItemView.goods_name.setText(list.getGoods_name());
			listItemView.goods_price.setText("¥" + list.getGoods_price());
			listItemView.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			listItemView.market_price.setText("¥" + list.getMarket_price());
			listItemView.goods_integral.setText("可用"+ list.getIntegral() + "积分");
			listItemView.select_count.setText(""+ list.getGoods_number());
			listItemView.goods_name.setTag(list);

			imageLoader.displayImage(list.getGoods_thumb(), listItemView.goods_thumb,options);

			// Flips both the Goods flag and its hashmap entry under this position's key, then
			// recomputes the totals.
			listItemView.iv_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView iv = (ImageView) v;
					if (list.isChecked()) {
						list.setChecked(false);
						hashmap.remove(position+"");
						LogUtils.i("Shopingcart", "remove=="+position);
						iv.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
					} else {
						list.setChecked(true);
						hashmap.put(position+"", list);
						LogUtils.i("Shopingcart", "add=="+position);
						iv.setImageDrawable(getResources().getDrawable(R.drawable.checked));
					}
					updateView();
				}
			});

			// Finds this row's count view through the button's parent and asks for quantity + 1;
			// the local Goods changes only after the server replies in addCart.
			listItemView.add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) ((View) v.getParent()).findViewById(R.id.select_count);
					addCart(list.getGoods_number() + 1,list.getGoods_id(),tv,list);
					
				}
			});

			listItemView.subtract.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Minus is ignored at quantity 1.
					if(list.getGoods_number()>1){
						TextView tv = (TextView) ((View) v.getParent()).findViewById(R.id.select_count);
						addCart(list.getGoods_number() - 1,list.getGoods_id(),tv,list);
					}
				}
			});
			
			listItemView.select_count.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the typed-quantity dialog; v is the count TextView that addCart
					// updates.
					creatMoreDialog(list,v);
				}
			});
			
			listItemView.item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					// Passes the Goods at this position to the detail screen.
					bundle.putSerializable("data", (Serializable)goodsList.getGoodslist().get(position));
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});
			return convertView;
		}

		/**
		 * Holder cached as the row tag, so findViewById runs only when a row is first inflated.
		 */
		class ListItemView { // 自定义控件集合
			public ImageView goods_thumb;
			public ImageView iv_check;
			public TextView goods_name;
			public TextView add;
			public TextView subtract;
			public TextView select_count;
			public TextView goods_price;
			public TextView goods_integral;
			public TextView market_price;
			public RelativeLayout item;
		}

	}
	/**
	 * Sends the new quantity for a goods id. On success it copies the server's number and price
	 * into goods and tv. Selected hashmap values are these same Goods objects, so updateView picks
	 * up the change.
	 */
	private void addCart(final int number,final int id,final TextView tv,final Goods goods){
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					Goods g=(Goods) msg.obj;
					// Shows the server's quantity, which may differ from the one requested.
					tv.setText(g.getGoods_number()+"");
					goods.setGoods_number(g.getGoods_number());
					goods.setGoods_price(g.getGoods_price());
					scl.setList(goodsList.getGoodslist()); //刷新列表
					updateView();
				}else if (msg.what == 0) {
					Toast.makeText(getActivity(), "增加失败",3000).show();
				} else {
					((AppException) msg.obj).makeToast(getActivity());
					// An exception replaces the whole cart with the error view.
					initNetErro();
				}
			}
		};
		
		ProgressDialogUtils.createProgressDialog(getActivity(), "加载中...",
				getProgressBarDrawable()).show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getActivity().getApplicationContext();
					User u = ac.getLoginInfo();
					Goods code = ac.getAddCartGoods(u.getToken_id(),id,number);
					if (code != null && code.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = code;
					} else{
						msg.what = 0;
						msg.obj =code;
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
	 * Spinner for the progress dialogs, tinted with the theme colour.
	 */
	private Drawable getProgressBarDrawable() {
		int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(getActivity())
				.color(color).build();
	}
	//删除购物车
	private void deleteCart(){
		
		// Deletes the rec ids in rec_id_st. On success it removes every checked Goods locally
		// instead of reloading the cart.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					Iterator abs=hashmap.entrySet().iterator();
					int size=goodsList.getGoodslist().size();
					// Walks backward so each removal does not shift indexes still to be visited;
					// with 4 items and 1 and 3 checked, it removes 3 then 1, leaving the old 0 and
					// 2.
					for (int i = size-1; i >= 0; i--) {
						if (goodsList.getGoodslist().get(i).isChecked()) {
							goodsList.getGoodslist().remove(i);
						}
					}
					// The position keys no longer match the shortened list, so the selection is
					// dropped.
					hashmap.clear();
					scl.notifyDataSetChanged();
					// Nothing is selected any more, so select-all and the totals are reset as well.
					// loadpoint() below re-fetches the cart to update the tab badge.
					all_check=false;
					d_check_all.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
					updateView();
					//刷新tab上购物车的数量
					 loadpoint();
					
					new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
					.setTitleText("删除成功!")
					.setContentText("您选中的商品已经成功删除!")
					.setConfirmClickListener(null)
					.setConfirmText("确定")
					.show();
				}else if (msg.what == 0) {
					Toast.makeText(getActivity(), "删除失败",3000).show();
				} else {
					((AppException) msg.obj).makeToast(getActivity());
					initNetErro();
				}
			}

		};
		
		ProgressDialogUtils.createProgressDialog(getActivity(), "加载中...",
				getProgressBarDrawable()).show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getActivity().getApplicationContext();
					User u = ac.getLoginInfo();
					Code code = ac.deleteCart(u.getToken_id(), rec_id_st);
					if (code != null && code.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = code;
					} else{
						msg.what = 0;
						msg.obj =code;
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
	 * Shows the badge with the count on tab index 2 when size is at least 1, and hides it
	 * otherwise.
	 */
	private void updatePoint(int size){
		if(size>=1){
			MainActivity.mTabWidget.setIndicateDisplay(getActivity(), 2, true, size);
		}else{
			MainActivity.mTabWidget.setIndicateDisplay(getActivity(), 2, false, size);
		}
	}
	
	/**
	 * Re-fetches the cart into pointlist only to store and show the new item count; what 0 fails
	 * silently and an exception shows a toast.
	 */
	private void loadpoint() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					
					// Stored under the same "shopcart"/"cartnumber" pair that loadData writes.
					int size =pointlist.getGoodslist().size();
					SharedPreferences.Editor sharedata1 =getActivity().getSharedPreferences("shopcart", Context.MODE_PRIVATE).edit();  
					sharedata1.putInt("cartnumber", size);
					sharedata1.commit();
					//刷新tab上面点的数量
					updatePoint(size);
				}else if (msg.what != 0) {
					((AppException) msg.obj).makeToast(getActivity());
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getActivity().getApplicationContext();
					User u = ac.getLoginInfo();
					// Writes pointlist rather than goodsList, so the list already on screen is not
					// swapped out.
					pointlist = ac.getGoodsList(u.getToken_id());
					if (pointlist != null && pointlist.getErrcode() == 0) {
						msg.what = 1;
						msg.obj = pointlist;
					} else{
						msg.what = 0;
						msg.obj = pointlist;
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
