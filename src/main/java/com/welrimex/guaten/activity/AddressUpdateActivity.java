/*
 * Lists the signed-in user's shipping addresses for management and opens the add/edit screen from
 * them. onResume starts loadData, which fetches the list on a worker thread and posts the result
 * to a Handler on the UI thread. Success makes init inflate the list layout and adapter, while
 * failure shows a network-error view whose reload button retries. Tapping a row opens
 * AddressAddActivity with that Address and add set to false, and the header image or the commit
 * button opens it with add set to true. Because the list reloads on every resume, changes saved
 * there appear on return.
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

public class AddressUpdateActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private AddressList addressList;
	private View loadingview;
	private View view;
	private LinearLayout viewContainer;
	private TextView mTitleTv;
	private TextView mBackImg;
	private ImageView mOkImg;
	private AddressListAdapter ala;
	private Button commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.progress_loading_view);
		initLoadingview();
		initEvents();
	}

	private void initLoadingview() {
		loadingview = this.findViewById(R.id.loading_view);
		viewContainer = (LinearLayout) this.findViewById(R.id.container);
		mTitleTv = (TextView) this.findViewById(R.id.title_tv);
		mTitleTv.setText("收货地址管理");

		mBackImg = (TextView) this.findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);

		mOkImg = (ImageView) this.findViewById(R.id.right_img);
		mOkImg.setImageResource(R.drawable.ic_menu_add);
		// Unlike on the selection screen, the right-hand image is shown here as an add icon and
		// shares the commit button's click case.
		mOkImg.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 如果SDK版本不低于19（4.4及以上），设置状态栏
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar,this);
		}
	}

	/**
	 * Called each time a load succeeds; it replaces the container's content with a newly inflated
	 * layout and adapter. addressList must be set first, since setupView reads its list.
	 */
	private void init() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_address_update, null);
		listview = (ListView)view.findViewById(R.id.list_view);
		commit = (Button)view.findViewById(R.id.commit);
		commit.setOnClickListener(this);	
		viewContainer.removeAllViews();
		viewContainer.addView(view);
		setupView();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				Intent intent = new Intent(AddressUpdateActivity.this, AddressAddActivity.class);
				Bundle bundle = new Bundle();
				// The row position indexes the same list the adapter displays. The Address is
				// passed under "data", and add false marks an edit rather than a new entry.
				bundle.putSerializable("data", (Serializable) addressList.getGoodslist().get(position));
				bundle.putBoolean("add", false);
				intent.putExtras(bundle);
				// The screen is started without a result; the reload in onResume picks up whatever
				// was saved there.
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
	}

	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
	}

	/**
	 * The reloading view is created now but only added when reload is tapped, just before loadData
	 * runs again. A successful load then replaces it through init.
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
		loadData();
	}
	private void setupView(){
		ala = new AddressListAdapter(this, addressList.getGoodslist(),R.layout.address_list_update_item);
		listview.setAdapter(ala);	
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both ids fall through to the same case, so the header add icon and the bottom button do
		// the same thing.
		case R.id.right_img:
		case R.id.commit:
			Intent intent = new Intent(this, AddressAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("add", true);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.back_img:
			this.onBackPressed();
			break;
		}
	}

	private void loadData() {
		// The handler belongs to the UI thread because loadData is called from onResume, so its
		// branches may update views. A what of 1 carries a list with errcode 0, 0 means a null
		// list or a nonzero errcode, and any other value is an AppException to toast.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					addressList = (AddressList) msg.obj;
					init();
				}else if (msg.what == 0) {
					Toast.makeText(AddressUpdateActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					initNetErro();
				}else {
					((AppException) msg.obj).makeToast(AddressUpdateActivity.this);
					initNetErro();
				}
			}
		};
		// A new thread is started on every resume, so repeated resumes can run overlapping loads;
		// each one that succeeds rebuilds the view.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u= ac.getLoginInfo();
					// addressList, which the shown list reads, is replaced on the UI thread.
					AddressList list = ac.getAddressList(u.getToken_id());
					// Example: a null result skips the errcode check through the short-circuit and
					// still ends up as what 0.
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
		 * Stores the given list reference. getCount and getView read it directly, so it must not
		 * be null.
		 */
		public AddressListAdapter(Context context, List<Address> data,int resource) {
			this.context = context;			
			this.listContainer = LayoutInflater.from(context);
			this.itemViewResource = resource;
			this.listItems=data;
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Child views are inflated and cached only for a new row; recycled rows fetch their
			// ListItemView from the tag.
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
			// The default label is made visible before the check below, because a recycled row may
			// have hidden it. The selection image is never touched in this adapter.
			listItemView.address_default.setVisibility(View.VISIBLE);
			final Address list = listItems.get(position);
			listItemView.address_name.setText(list.getConsignee());
			listItemView.address_phone.setText(list.getMobile());
			// Example: the province, city, district and street strings are concatenated directly,
			// with no spaces between them.
			listItemView.address_address.setText(list.getProvince_name()+list.getCity_name()+list.getDistrict_name()+list.getAddress());
			if(list.getIs_default()==0){
				listItemView.address_default.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs only once per inflated row.
		 */
		class ListItemView { // 自定义控件集
			public TextView address_name;
			public TextView address_phone;
			public TextView address_address;
			public TextView address_default;
			public ImageView address_select;
		}

	}
}
