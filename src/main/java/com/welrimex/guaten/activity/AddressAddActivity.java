/*
 * Edits or creates one address: the intent's "add" flag picks create mode, otherwise an Address
 * from the "data" extra fills the form and enables delete and set-default. Each server call shows
 * a progress dialog, runs on a new thread and posts a Message to a UI-thread Handler, with what 1
 * for success, 0 for a null or nonzero-errcode reply and -1 for an AppException in obj. The region
 * picker reads a bundled SQLite file, copied out of assets once, on a worker thread; its dialog is
 * cached in mDialog and writes the picked codes that add and update send.
 */
package com.welrimex.guaten.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Address;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.city.CityPicker;
import com.welrimex.guaten.city.Cityinfo;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.SystemBarUtil;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改或者添加地址界面
 *
 */
public class AddressAddActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTitleTv;
	private TextView mBackImg;
	private ImageView mOkImg;
	private EditText name, phone, yzbm, et_address;// 姓名、电话、邮编、地址信息
	private Button commit, set_default;// 新增或者修改按钮 设为默认
	private TextView district;// 地区
	private Dialog mDialog;

	/**
	 * Read from the "add" intent extra with default false, so a missing extra means edit mode,
	 * which needs an Address in the "data" extra.
	 */
	private boolean add = false;// 是否是添加地址
	private CheckBox sb;
	private CityPicker cityPicker;
	/**
	 * Province, city and district region ids as strings; empty until setupView copies them from
	 * the edited address or the picker's confirm button sets them, and sent as they are to
	 * addAddress and updateAddress.
	 */
	private String pcode = "", ccode = "", dcode = "";
	/**
	 * Only commit() reads this: in create mode the checkbox just records its state here, and it
	 * goes out as the default flag of the new address.
	 */
	private boolean isdefault = false;
	/**
	 * Id of the address being edited; stays 0 in create mode, where only commit() runs and does
	 * not send it.
	 */
	private int address_id = 0;
	private Address address;
	private RelativeLayout rl_isdefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		init();
		initEvents();
	}

	private void init() {
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		district = (TextView) findViewById(R.id.district);
		mTitleTv.setText("添加或修改地址");
		
		mBackImg = (TextView) findViewById(R.id.back_img);
		mBackImg.setVisibility(View.VISIBLE);
		mOkImg = (ImageView) findViewById(R.id.right_img);
		mOkImg.setImageResource(R.drawable.trash);
		sb = (CheckBox) findViewById(R.id.night_mode_btn);
		commit = (Button) findViewById(R.id.commit);
		
		mOkImg.setVisibility(View.INVISIBLE);
		
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		yzbm = (EditText) findViewById(R.id.yzbm);
		et_address = (EditText) findViewById(R.id.address);
		rl_isdefault = (RelativeLayout) findViewById(R.id.rl_isdefault);
		add = getIntent().getBooleanExtra("add", false);
		// Only edit mode shows the trash icon; an invisible view takes no clicks, so delete(),
		// which reads address, is reachable only here.
		if (!add) {
			mOkImg.setVisibility(View.VISIBLE);
			address = (Address) getIntent().getSerializableExtra("data");
			setupView();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//如果系统大于等于4.4的时候才设置
			LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
			SystemBarUtil.setSystemBar(status_bar, this);
		}
	}

	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
		district.setOnClickListener(this);
		commit.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
		// Registered after init(), so the setChecked call in setupView does not fire it; only a
		// user toggle reaches sbCommit.
		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// In edit mode a toggle sends set-default for address_id at once; the call carries
				// only address_id, not the new checked state.
				if (!add) {
					sbCommit();// 服务器进行当前修改地址的默认值设置
				}
				isdefault = arg1;
			}
		});

	}

	/**
	 * Fills the form from the edited address; concatenating with "" turns the region ids into the
	 * code strings that update sends.
	 */
	private void setupView() {
		name.setText(address.getConsignee());
		phone.setText(address.getMobile());
		yzbm.setText(address.getZipcode() + "");
		et_address.setText(address.getAddress());
		district.setText(address.getProvince_name() + address.getCity_name()
				+ address.getDistrict_name());
		// An address already marked default hides the set-default row, so it cannot be toggled
		// again.
		if (address.getIs_default() == 1) {
			sb.setChecked(true);
			rl_isdefault.setVisibility(View.GONE);
		} else {
			sb.setChecked(false);
		}

		address_id = address.getAddress_id();
		pcode = address.getProvince()+"";
		ccode = address.getCity()+"";
		dcode = address.getDistrict()+"";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.district:// 地址选择
			// Later clicks reuse the cached dialog; only the first click loads the region data and
			// builds it.
			if (mDialog != null) {
				mDialog.show();
			} else {
				loading();
			}
			break;
		case R.id.commit:// 确定添加地址
			// Checks run in this order and stop at the first failure, each with its own toast:
			// name, phone present, phone format, region, street address. The zip code is not
			// checked.
			if (name.getText().toString().isEmpty()) {
				Toast.makeText(AddressAddActivity.this, "姓名不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (phone.getText().toString().isEmpty()) {
				Toast.makeText(AddressAddActivity.this, "手机号不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!isMobileNum(phone.getText().toString())) {
				Toast.makeText(AddressAddActivity.this, "手机号格式不对",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (district.getText().toString().isEmpty()) {
				Toast.makeText(AddressAddActivity.this, "收货区域不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (et_address.getText().toString().isEmpty()) {
				Toast.makeText(AddressAddActivity.this, "详细地址不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Create mode posts a new address; edit mode replaces the existing one, identified by
			// address_id.
			if (add) {
				commit();
			} else {
				update();// 修改地址确定
			}
			break;
		case R.id.back_img:// 返回
			onBackPressed();
			break;
		// The dialog cannot be dismissed outside its buttons, and only the confirm button calls
		// delete().
		case R.id.right_img: // 删除
			new AlertDialogWrapper.Builder(this)
			.setMessage("确定删除此收货地址？")
			.setCancelable(false)
			.setNegativeButton(R.string.cancel, null)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					delete();
				}
			}).show();
			break;
		default:
			break;
		}

	}

	private void delete() {
		// Created here on the UI thread, so handleMessage runs there; on success the screen closes
		// and the toast still shows, and on -1 the AppException in obj shows its own message.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					AddressAddActivity.this.finish();// 返回之前的界面
					Toast.makeText(AddressAddActivity.this, "收货地址删除成功", 3000)
							.show();

				} else if (msg.what == 0) {
					Toast.makeText(AddressAddActivity.this, "收货地址删除失败", 3000)
							.show();
				} else {
					((AppException) msg.obj)
							.makeToast(AddressAddActivity.this);
				}
			}
		};

		ProgressDialogUtils.createProgressDialog(this, "加载中...",
				getProgressBarDrawable()).show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					Code code = ac.deleteAddress(u.getToken_id(),address.getAddress_id());
					// A null reply counts as failure, the same as a nonzero errcode.
					if (code != null && code.getErrcode() == 0) {// 删除成功
						msg.what = 1;
						msg.obj = code;
					} else {
						msg.what = 0;
						msg.obj = code;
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
	 * Marks address_id as the default on the server; on success the set-default row is hidden, and
	 * the progress dialog is closed on every outcome.
	 */
	private void sbCommit() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					rl_isdefault.setVisibility(View.GONE);
					Toast.makeText(AddressAddActivity.this, "默认地址设置成功", 3000)
							.show();

				} else if (msg.what == 0) {
					Toast.makeText(AddressAddActivity.this, "默认地址设置失败", 3000)
							.show();
				} else {
					((AppException) msg.obj)
							.makeToast(AddressAddActivity.this);
				}
			}
		};

		ProgressDialogUtils.createProgressDialog(this, "加载中...",
				getProgressBarDrawable()).show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					Code code = ac.setDefault(u.getToken_id(),address_id);
					if (code != null && code.getErrcode() == 0) {// 设置成功
						msg.what = 1;
						msg.obj = code;
					} else {
						msg.what = 0;
						msg.obj = code;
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
	 * Sends every form field trimmed, plus the three region codes and address_id; isdefault is not
	 * sent, default changes go through sbCommit instead.
	 */
	private void update() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					AddressAddActivity.this.finish();// 返回之前的界面
					Toast.makeText(AddressAddActivity.this, "收货地址修改成功", 3000)
							.show();

				} else if (msg.what == 0) {
					Toast.makeText(AddressAddActivity.this, "收货地址修改失败", 3000)
							.show();
				} else {
					((AppException) msg.obj)
							.makeToast(AddressAddActivity.this);
				}
			}
		};

		ProgressDialogUtils.createProgressDialog(this, "加载中...",
				getProgressBarDrawable()).show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					Code code = ac.updateAddress(u.getToken_id(),
							name.getText().toString().trim(), // 联系人
							phone.getText().toString().trim(),// 联系方式
							pcode, ccode, dcode, yzbm.getText().toString()
									.trim(),
							et_address.getText().toString().trim(), address_id);
					if (code != null && code.getErrcode() == 0) {// 修改成功
						msg.what = 1;
						msg.obj = code;
					} else {
						msg.what = 0;
						msg.obj = code;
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
	 * Creates the address with the trimmed fields, region codes and isdefault; the add argument is
	 * always true here because onClick only calls commit() in create mode.
	 */
	private void commit() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					AddressAddActivity.this.finish();// 返回之前的界面
					Toast.makeText(AddressAddActivity.this, "收货地址添加成功", 3000)
							.show();
				} else if (msg.what == 0) {
					Toast.makeText(AddressAddActivity.this, "收货地址添加失败", 3000)
							.show();
				} else {
					((AppException) msg.obj)
							.makeToast(AddressAddActivity.this);
				}
			}
		};

		ProgressDialogUtils.createProgressDialog(this, "加载中...",
				getProgressBarDrawable()).show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplicationContext();
					User u = ac.getLoginInfo();
					Code code = ac.addAddress(u.getToken_id(),
							name.getText().toString().trim(), // 联系人
							phone.getText().toString().trim(),// 联系方式
							pcode, ccode, dcode, yzbm.getText().toString()
									.trim(),
							et_address.getText().toString().trim(), isdefault,
							add);
					if (code != null && code.getErrcode() == 0) {// 添加成功
						msg.what = 1;
						msg.obj = code;
					} else {
						msg.what = 0;
						msg.obj = code;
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

	/** 创建城市选择对话框 **/
	private void creatDialog() {
		// Uses the static province_list and city_map and the instance couny_map filled by
		// getaddressinfo; loading's handler only calls this after that worker has returned.
		cityPicker = new CityPicker(AddressAddActivity.this, province_list,
				city_map, couny_map);

		mDialog = new Dialog(AddressAddActivity.this, R.style.MyDialog);
		mDialog.setContentView(R.layout.mydialog_city);

		TextView exit_yes = (TextView) mDialog.findViewById(R.id.dialog_yes);
		TextView exit_no = (TextView) mDialog.findViewById(R.id.dialog_no);
		((ViewGroup) mDialog.findViewById(R.id.citypicker)).addView(cityPicker);
		
		exit_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirm copies the picker's names into the district field, which the commit
				// check requires non-empty, and its codes into the fields sent to the server.
				mDialog.dismiss();
				district.setText(cityPicker.getProvince_name()
						+ cityPicker.getCity_name()
						+ cityPicker.getDistrict_name());
				pcode = cityPicker.getProvince_code();
				ccode = cityPicker.getCity_code();
				dcode = cityPicker.getDistrict_code();
			}
		});
		exit_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Accepts exactly 11 digits starting with 13 to 19. For example, 13800000000 and 17000000000
	 * pass, while 12000000000 and any 12-digit number fail.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * getaddressinfo runs off the UI thread because it copies the file and runs one query per
	 * province and per city; what is set to 1 after it returns, so the dialog is built once the
	 * data is read.
	 */
	private void loading() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogUtils.dismissProgressDialog();
				if (msg.what == 1) {
					creatDialog();
				}
			}
		};

		ProgressDialogUtils.createProgressDialog(this, "加载中...",
				getProgressBarDrawable()).show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				getaddressinfo();
				msg.what = 1;
				msg.obj = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Progress spinner tinted with the theme color, shared by every progress dialog in this
	 * screen.
	 */
	private Drawable getProgressBarDrawable() {
		int color = getResources().getColor(R.color.theme_color);
		return new CircularProgressDrawable.Builder(this).color(color).build();
	}

	/************* city sql ************************/
	// 将assets中的city数据库文件拷贝到外部存储(where == 1)或data/data/packagename/databases目录下
	private static String dbPath = null;

	/**
	 * where selects the target: 1 is external storage, any other value the app's databases folder,
	 * and only 2 also creates that folder. dbPath is set before any early return, so the parser
	 * reads that path even when no copy happens.
	 */
	public void copyDataBase(final int where)
	{
		final String packageName = this.getPackageName();
		final String databaseFilename = "db.sqlite";
		if (where == 1)
		{
			dbPath = Environment.getExternalStorageDirectory() + File.separator + databaseFilename;
		}
		else
		{
			dbPath = "/data/data/" + packageName + "/databases/" + databaseFilename;
		}
		if (where == 2)
		{
			new File("/data/data/" + packageName + "/databases/").mkdirs();
		}
		// With external storage unmounted nothing is copied, though dbPath already points there.
		if (where == 1 && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			return;
		}
		File dbf = new File(dbPath);
		// An existing file is taken as a complete copy and left untouched.
		if (dbf.exists())
		{
			return;
		}
		try
		{
			dbf.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		// Both streams are closed on every path.
		try (InputStream is = this.getResources().getAssets().open(databaseFilename);
				OutputStream os = new FileOutputStream(dbPath))
		{
			// Copies in 1024-byte chunks until read reports the end of the stream.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0)
			{
				os.write(buffer, 0, length);
			}
			os.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A partial copy is removed, so the next call copies again.
			dbf.delete();
		}
	}

	// 设置数据库中各省级列表，各市级列表，各县级列表
	private static List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	/**
	 * Keyed by a province's region_id string; each value lists that province's cities.
	 */
	private static HashMap<String, List<Cityinfo>> city_map = new HashMap<String, List<Cityinfo>>();
	/**
	 * Keyed by a city's region_id string; each value lists that city's districts.
	 */
	private HashMap<String, List<Cityinfo>> couny_map = new HashMap<String, List<Cityinfo>>();

	/**
	 * Order matters: copyDataBase must set dbPath before any query, and each result is stored in
	 * the outer static field before the next call, because getCityList reads province_list and
	 * getDistrictList reads city_map from those fields, not from the parser.
	 */
	private void getaddressinfo() {
		JSONParser parser = new JSONParser();// 地址解析器
		copyDataBase(2);// 将城市数据拷贝到data程序目录下而便于读取
		province_list = parser.getProvinceList();// 获取所有的省数据
		city_map = parser.getCityList();// 获取所有的市数据
		couny_map = parser.getDistrictList();// 获取所有的县数据
	}

	/**
	 * Reads the ecs_region table at dbPath; each row becomes a Cityinfo with region_name,
	 * region_id and parent_id, the ids turned into strings.
	 */
	public static class JSONParser {
		/**
		 * province_list_code collects each province id and bounds the loop in getCityList;
		 * city_list_code collects city and district ids alike.
		 */
		public ArrayList<String> province_list_code = new ArrayList<String>();
		public ArrayList<String> city_list_code = new ArrayList<String>();
		/** 获取所有的省数据 **/
		public List<Cityinfo> getProvinceList() {
			List<Cityinfo> list = new ArrayList<Cityinfo>();

			SQLiteDatabase db1 = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			
			db1.beginTransaction();
			Cursor cur = db1
					.rawQuery(
							"select * from ecs_region where region_type = 1",
							null);
			db1.setTransactionSuccessful();
			db1.endTransaction();
			// Provinces are the rows with region_type 1; their order here sets the index order
			// that getCityList and getDistrictList follow.
			while (cur.moveToNext()) {
				Cityinfo cityinfo = new Cityinfo();
				int id = cur.getInt(cur.getColumnIndex("region_id"));
				int pid = cur.getInt(cur.getColumnIndex("parent_id"));
				String name = cur.getString(cur.getColumnIndex("region_name"));
				cityinfo.setCity_name(name);
				cityinfo.setId(id + "");
				cityinfo.setParent_id(pid + "");
				province_list_code.add(id + "");
				list.add(cityinfo);
			}

			cur.close();
			db1.close();
			return list;
		}

		/** 获取所有的市数据 **/
		public HashMap<String, List<Cityinfo>> getCityList() {
			HashMap<String, List<Cityinfo>> hashMap = new HashMap<String, List<Cityinfo>>();
			SQLiteDatabase db1 = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			db1.beginTransaction();
			// Loops over the count in province_list_code but reads ids from the static
			// province_list, so both must hold the same provinces in the same order, as
			// getaddressinfo ensures.
			for (int i = 0; i < province_list_code.size(); i++) {
				// Example: a province with region_id 2 yields the rows whose parent_id is 2,
				// stored under key "2".
				Cursor cur = db1
						.rawQuery(
								"select * from ecs_region where parent_id = "
										+ province_list.get(i).getId(),
								null);
				List<Cityinfo> list = new ArrayList<Cityinfo>();
				while (cur.moveToNext()) {
					Cityinfo cityinfo = new Cityinfo();
					int id = cur.getInt(cur.getColumnIndex("region_id"));
					int pid = cur.getInt(cur.getColumnIndex("parent_id"));
					String name = cur.getString(cur
							.getColumnIndex("region_name"));
					cityinfo.setCity_name(name);
					cityinfo.setId(id + "");
					cityinfo.setParent_id(pid + "");
					city_list_code.add(id + "");
					list.add(cityinfo);
				}
				cur.close();
				// A province with no child rows maps to an empty list, not a missing key.
				hashMap.put(province_list.get(i).getId(), list);
			}

			db1.setTransactionSuccessful();
			db1.endTransaction();
			db1.close();
			return hashMap;
		}

		/** 获取所有的县数据 **/
		public HashMap<String, List<Cityinfo>> getDistrictList() {
			HashMap<String, List<Cityinfo>> hashMap = new HashMap<String, List<Cityinfo>>();
			SQLiteDatabase db1 = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			db1.beginTransaction();
			// city_map holds one entry per province id, so t walks province_list by index, and
			// each of that province's cities is queried for its own children, the districts.
			for (int t = 0; t < city_map.size(); t++) {
				for (int i = 0; i < city_map.get(province_list.get(t).getId())
						.size(); i++) {
					Cursor cur = db1
							.rawQuery(
									"select * from ecs_region where parent_id = "
											+ city_map
													.get(province_list
															.get(t).getId())
													.get(i).getId(), null);
					List<Cityinfo> list = new ArrayList<Cityinfo>();
					while (cur.moveToNext()) {
						Cityinfo cityinfo = new Cityinfo();
						int id = cur.getInt(cur.getColumnIndex("region_id"));
						int pid = cur.getInt(cur.getColumnIndex("parent_id"));
						String name = cur.getString(cur
								.getColumnIndex("region_name"));
						cityinfo.setCity_name(name);
						cityinfo.setId(id + "");
						cityinfo.setParent_id(pid + "");
						city_list_code.add(id + "");
						list.add(cityinfo);
					}
					cur.close();
					// Keyed by city id; a city with no district rows maps to an empty list, not a
					// missing key.
					hashMap.put(
							city_map.get(province_list.get(t).getId()).get(i)
									.getId(), list);

				}
			}

			db1.setTransactionSuccessful();
			db1.endTransaction();
			db1.close();
			return hashMap;
		}
	}
}
