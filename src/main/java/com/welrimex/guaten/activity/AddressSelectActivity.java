/*
 * Shows the signed-in user's shipping addresses and lets them pick one to hand back to the calling
 * screen. onResume starts loadData, which fetches the list on a worker thread and posts the
 * outcome to a Handler on the UI thread. On success, init inflates the list layout into the
 * container and builds the adapter; otherwise a network-error view with a reload button replaces
 * it. The address list field is written only on the UI thread, and both the adapter and the item
 * click listener read it. The address_id extra decides which row shows the selection mark, and
 * tapping a row returns that Address as the result and finishes.
 */
package com.welrimex.guaten.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.welrimex.guaten.bean.Address;
import com.welrimex.guaten.bean.AddressList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class AddressSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listview;
	private AddressList addressList;
	private View loadingview;
	private View view;
	private LinearLayout viewContainer;
	private TextView mTitleTv;
	private TextView mBackImg;
	private ImageView mOkImg;
	private AddressListAdapter ala;
	private Button order_view;

	/**
	 * Id of the currently chosen address, read from the starting intent in init. With no extra it
	 * stays 0, so a row is then marked only if its own address id is also 0.
	 */
	private int address_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading layout supplies the title bar and the container that later holds either the
		// address list or the error view.
		this.setContentView(R.layout.progress_loading_view);
		initLoadingview();
		initEvents();
	}

	private void initLoadingview() {
		loadingview = this.findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) this.findViewById(R.id.container);
		mTitleTv = (TextView) this.findViewById(R.id.title_tv);
		mTitleTv.setText("收货地址选择");

		mBackImg = (TextView) this.findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);

		mOkImg = (ImageView) this.findViewById(R.id.right_img);
		mOkImg.setImageResource(R.drawable.check_mark_btn);
		// On this screen the right-hand check image stays invisible; it still gets a click
		// listener, but onClick has no case for its id.
		mOkImg.setVisibility(View.INVISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 如果SDK版本不低于19（4.4及以上），设置状态栏
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar,this);
		}
	}
	/**
	 * Runs on every successful load, so each resume inflates a fresh list layout, replaces
	 * whatever the container holds and rebuilds the adapter. addressList must already be set,
	 * because setupView reads it.
	 */
	private void init() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_address_manage, null);
		listview = (ListView)view.findViewById(R.id.list_view);
		order_view = (Button)view.findViewById(R.id.commit);
		address_id = getIntent().getIntExtra("address_id", 0);
		order_view.setOnClickListener(this);
		viewContainer.removeAllViews();
		viewContainer.addView(view);
		setupView();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The position indexes the same list the adapter shows, so the tapped row's
				// Address is what gets returned under the "data" key.
				bundle.putSerializable("data", (Serializable) addressList.getGoodslist().get(position));
				intent.putExtras(bundle); 
				//做为返回参数
				setResult(RESULT_OK, intent);
				AddressSelectActivity.this.finish();
			}
		});
	}

	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
	}

	/**
	 * Builds two views: the error view shown now, and a reloading view held by the click listener.
	 * Tapping reload swaps the reloading view in before loadData runs again, and a successful load
	 * then replaces it through init.
	 */
	private void initNetErro() {
		final View loadView = LayoutInflater.from(this).inflate(
				R.layout.progress_reloading_view, null);
		loadView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(this).inflate(
				R.layout.progress_net_erro, null);
		final Button reloadBtn = (Button) netErroView
				.findViewById(R.id.reload_btn);
		netErroView.findViewById(R.id.net_erro_img).setVisibility(
				View.VISIBLE);

		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					loadData();
				}
			}
		});
		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means the list refreshes after returning from the address
		// management screen opened by the commit button.
		loadData();
	}
	private void setupView(){
		ala = new AddressListAdapter(this, addressList.getGoodslist(),R.layout.address_list_item);
		listview.setAdapter(ala);	
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commit:
			Intent intent = new Intent(this, AddressUpdateActivity.class);
			// The screen is started for a result, but it is the reload in onResume that brings any
			// edits into this list.
			startActivityForResult(intent, 0x2B);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.back_img:
			this.onBackPressed();
			break;
		}
	}

	
	private void loadData() {
		// Created on the UI thread during onResume, so handleMessage runs there and may touch
		// views. A what of 1 carries a usable list, 0 means a null list or a nonzero error code,
		// and any other value carries the AppException.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					addressList = (AddressList) msg.obj;
					init();
				}else if (msg.what == 0) {
					Toast.makeText(AddressSelectActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					initNetErro();
				}else {
					((AppException) msg.obj).makeToast(AddressSelectActivity.this);
					initNetErro();
				}
			}
		};
		// The login lookup and network fetch run off the UI thread, and the fetched result or a
		// caught AppException is turned into one message for the handler.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u= ac.getLoginInfo();
					// addressList, which the shown list reads, is replaced on the UI thread.
					AddressList list = ac.getAddressList(u.getToken_id());
					// Example: a list with errcode 0 takes the success branch, while errcode 1 or
					// a null list both produce what 0 and the generic failure toast.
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
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 收货地址listview的自定义adapter
	 */
	private class AddressListAdapter extends BaseAdapter{
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private Context context;
		private LayoutInflater listContainer;
		private int itemViewResource;
		private List<Address> listItems;

		/**
		 * Keeps the list reference it is given, so rows show whatever that list holds when the
		 * ListView asks for them.
		 */
		public AddressListAdapter(Context context, List<Address> data,int resource) {
			this.context = context;			
			this.listContainer = LayoutInflater.from(context);
			this.itemViewResource = resource;
			this.listItems=data;
		}

		@Override
		public int getCount() {
			// The row count comes straight from the list, so the list passed in must not be null.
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Rows are recycled: a view is inflated and its child views cached in a ListItemView
			// tag only once, and later calls reuse that tag.
			if (convertView == null) {
				convertView = listContainer.inflate(this.itemViewResource, null);
				listItemView = new ListItemView();
				listItemView.address_name = (TextView)convertView.findViewById(R.id.address_name);
				listItemView.address_phone = (TextView)convertView.findViewById(R.id.address_phone);
				listItemView.address_address = (TextView)convertView.findViewById(R.id.address_address);
				listItemView.address_default = (TextView)convertView.findViewById(R.id.address_default);
				listItemView.address_select =(ImageView)convertView.findViewById(R.id.address_select);
				
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Both markers are reset to visible first, because a recycled row may have hidden them
			// for an earlier address.
			listItemView.address_default.setVisibility(View.VISIBLE);
			listItemView.address_select.setVisibility(View.VISIBLE);
		
			final Address list = listItems.get(position);
			listItemView.address_name.setText(list.getConsignee());
			listItemView.address_phone.setText(list.getMobile());
			// Province, city, district and street are joined with no separator between them.
			listItemView.address_address.setText(list.getProvince_name()+list.getCity_name()+list.getDistrict_name()+list.getAddress());
			if(list.getIs_default()==0){
				listItemView.address_default.setVisibility(View.GONE);
			}
			// Only the row whose id equals the address_id passed in shows the selection mark;
			// every other row hides it.
			if(address_id==list.getAddress_id()){
				listItemView.address_select.setVisibility(View.VISIBLE);
			}else{
				listItemView.address_select.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ListItemView { // 自定义控件集合
			public TextView address_name;
			public TextView address_phone;
			public TextView address_address;
			public TextView address_default;
			public ImageView address_select;
		}
	}


}
