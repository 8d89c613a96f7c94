/*
 * Shows the delivery tracking for one order, fetched from the server and displayed as an
 * expandable list with one group per order and one row per tracking step. On each resume, loadData
 * fetches the list on a worker thread and posts the result to a Handler on the UI thread. The
 * handler then builds the list view, an empty-data view or a network-error view inside
 * viewContainer. The adapter reads the goodslist field on every call, so goodslist must be
 * assigned before any adapter is attached. refresh and loadMore follow the same thread-and-Handler
 * pattern to replace or extend goodslist.
 */
package com.welrimex.guaten.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.OrderList;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.welrimex.guaten.view.PullToRefreshLayout;

public class OrderDeliveryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the list layout that init inflates; it is only assigned once data has loaded, so the
     * refresh and load-more helpers need init to have run first.
     */
    private ExpandableListView expandableListView;// 列表View
    private MyExpandableListViewAdapter adapter;// Adapter
    /**
     * Data source for every adapter call; it is replaced wholesale on the UI thread by loadData
     * and refresh.
     */
    private OrderList goodslist;// 物流列表
    /**
     * Written by the loadMore worker thread and read by initLoadMore on the UI thread after the
     * success message arrives.
     */
    private OrderList morelist;// 更多
    /**
     * Falls back to 0 when the starting Intent has no "order_id" extra.
     */
    private int order_id;// 查询物流的订单id
    private View view;
    private TextView mTitleTv;
    private TextView mBackImg;
    private ImageView mRightImg;
    /**
     * Every state view (loading, list, no data, network error) is swapped in here with
     * removeAllViews followed by addView.
     */
    private LinearLayout viewContainer; // 内容区域
    private View loadingview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_loading_view);
        initLoadingview();
        initEvents();
    }

    /**
     * Reads the order id, finds the loading and container views, and configures the shared title
     * bar. The right-hand image is INVISIBLE rather than GONE, so it still takes up its space.
     */
    private void initLoadingview() {
        Intent intent = getIntent();
        order_id = intent.getIntExtra("order_id", 0);

        loadingview = findViewById(R.id.loading_view);
        viewContainer = (LinearLayout) findViewById(R.id.container);

        //设置标题
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText("物流信息");
        mBackImg = (TextView) findViewById(R.id.back_img);
        mRightImg = (ImageView) findViewById(R.id.right_img);
        mBackImg.setVisibility(View.VISIBLE);
        mRightImg.setVisibility(View.INVISIBLE);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
            SystemBarUtil.setSystemBar(status_bar, this);
        }
    }

    /**
     * Inflates a fresh list layout and attaches a new adapter, which reads goodslist. It then
     * replaces whatever the container held, such as the loading or error view. It is only called
     * after goodslist has been set from a successful fetch.
     */
    private void init() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_my_delivery_info, null);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandview);

        adapter = new MyExpandableListViewAdapter(this);
        expandableListView.setAdapter(adapter);
        // A zero divider height and a null group indicator remove the default separators and
        // expand arrows, leaving the row layouts to draw the timeline.
        expandableListView.setDividerHeight(0);
        expandableListView.setGroupIndicator(null);

        PullToRefreshLayout ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(new MyListener());
        viewContainer.removeAllViews();
        viewContainer.addView(view);
    }

    /**
     * Attaches a new adapter instead of notifying the old one, so the list re-reads the goodslist
     * that refresh has just replaced.
     */
    private void initRefresh() {
        adapter = new MyExpandableListViewAdapter(this);
        expandableListView.setAdapter(adapter);
        expandableListView.setDividerHeight(0);
        expandableListView.setGroupIndicator(null);
    }

    /**
     * Appends the first five orders of morelist to the end of goodslist and then reattaches the
     * adapter. get(i) is read for i from 0 to 4, so morelist must hold at least five orders at
     * this point.
     */
    private void initLoadMore() {
        for (int i = 0; i < 5; i++) {
            Order ordermodel = new Order();
            ordermodel = morelist.getOrderlist().get(i);
            goodslist.getOrderlist().add(ordermodel);
        }

        adapter = new MyExpandableListViewAdapter(this);
        expandableListView.setAdapter(adapter);
        expandableListView.setDividerHeight(0);
        expandableListView.setGroupIndicator(null);
    }


    private void initEvents() {
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
     * 初始化暂无物流信息时候的界面
     */
    private void initNoGoodsViews() {
        view = LayoutInflater.from(this).inflate(R.layout.delivery_no_data, null);
        viewContainer.removeAllViews();
        viewContainer.addView(view);
    }

    /**
     * 初始化网络出错时候的界面
     */
    private void initNetErro() {
        // The loading view is created ahead of time with MATCH_PARENT parameters, so a tap on
        // reload can show it immediately while loadData runs.
        final View loadView = LayoutInflater.from(this).inflate(R.layout.progress_reloading_view, null);
        loadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        View netErroView = LayoutInflater.from(this).inflate(R.layout.progress_net_erro, null);
        Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
        netErroView.findViewById(R.id.net_erro_img).setVisibility(View.VISIBLE);
        reloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload swaps the loading view in and fetches again. loadData's handler then
                // replaces the loading view with the list, the no-data view or this error view.
                if (null != viewContainer) {
                    viewContainer.removeAllViews();
                    viewContainer.addView(loadView);
                    loadData();
                }
            }
        });
        if (null != viewContainer) {
            viewContainer.removeAllViews();
            viewContainer.addView(netErroView);
        }
    }


    // 刷新
    private void refresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A Handler created with no arguments binds to the Looper of the calling thread, which is
        // the UI thread here. handleMessage therefore runs where views may be touched. what is 1
        // for success, 0 for a null result or a nonzero errcode, and any other value for an
        // AppException.
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    goodslist = (OrderList) msg.obj;
                    initRefresh();
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else if (msg.what == 0) {
                    Toast.makeText(OrderDeliveryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                    initNetErro();
                } else {
                    ((AppException) msg.obj).makeToast(OrderDeliveryActivity.this);
                    initNetErro();
                }
            }

            ;
        };

        // The network call runs off the UI thread. Its only way back is the Message, whose obj
        // carries the OrderList or the exception.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    // If getLoginInfo returns no user, u.getToken_id() throws a
                    // NullPointerException. That exception is not caught by the AppException
                    // handler.
                    AppContext ac = (AppContext) getApplicationContext();
                    User u = ac.getLoginInfo();
                    // goodslist, which the shown list reads, is replaced on the UI thread.
                    OrderList list = ac.getOrderDelivery(u.getToken_id(), order_id);
                    // A list is accepted only when it is non-null and its errcode is 0. Everything
                    // else takes the what == 0 branch.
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

            ;
        }.start();
    }

    // 加载更多
    private void loadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Its codes match those in refresh, but a successful fetch leaves the result in the
        // morelist field rather than in msg.obj, and initLoadMore reads it from there.
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    initLoadMore();
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else if (msg.what == 0) {
                    Toast.makeText(OrderDeliveryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                    initNetErro();
                } else {
                    ((AppException) msg.obj).makeToast(OrderDeliveryActivity.this);
                    initNetErro();
                }
            }

            ;
        };

        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    AppContext ac = (AppContext) getApplicationContext();
                    User u = ac.getLoginInfo();
                    // This assigns the shared morelist field straight from the worker thread,
                    // unlike refresh and loadData, which use a local variable.
                    morelist = ac.getOrderDelivery(u.getToken_id(), order_id);
                    if (morelist != null && morelist.getErrcode() == 0) {
                        msg.what = 1;
                        msg.obj = morelist;
                    } else {
                        msg.what = 0;
                        msg.obj = morelist;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                handler.sendMessage(msg);
            }

            ;
        }.start();
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // In loadData, a what == 0 result is treated as "no tracking information" and shows the
        // empty-data layout rather than the network-error view. Only an AppException leads to the
        // error view with its reload button.
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    goodslist = (OrderList) msg.obj;
                    init();
                } else if (msg.what == 0) {
                    Toast.makeText(OrderDeliveryActivity.this, "暂无物流信息", Toast.LENGTH_LONG).show();
                    initNoGoodsViews();
                } else {
                    ((AppException) msg.obj).makeToast(OrderDeliveryActivity.this);
                    initNetErro();
                }
            }

            ;
        };

        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    AppContext ac = (AppContext) getApplicationContext();
                    User u = ac.getLoginInfo();
                    // goodslist, which the shown list reads, is replaced on the UI thread.
                    OrderList list = ac.getOrderDelivery(u.getToken_id(), order_id);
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

            ;
        }.start();
    }

    /**
     * Maps goodslist onto the expandable list. Each Order is a group and each entry of its goods
     * list is a child step. Every method indexes goodslist afresh, so the field's current contents
     * decide what is drawn.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getGroupCount() {
            return goodslist.getOrderlist().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return goodslist.getOrderlist().get(groupPosition).getGoodslist().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return goodslist.getOrderlist().get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return goodslist.getOrderlist().get(groupPosition).getGoodslist().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;

            // A recycled row keeps its GroupHolder in the view tag, which saves repeating the
            // findViewById lookups when the row is rebound.
            if (convertView == null) {

                getLayoutInflater();
                convertView = LayoutInflater.from(context).inflate(R.layout.mydelivery_group_item, null);
                groupHolder = new GroupHolder();

                groupHolder.status = (TextView) convertView.findViewById(R.id.status);
                groupHolder.invoice_no = (TextView) convertView.findViewById(R.id.ydh);
                groupHolder.goods_name = (TextView) convertView.findViewById(R.id.spm);
                groupHolder.shipping_name = (TextView) convertView.findViewById(R.id.delivery_name);

                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            // States 0, 1 and 2 all show the "发货中" label. State 3 shows the signed-for label,
            // state 5 the out-for-delivery label, and state 4 clears the text.
            switch (goodslist.getOrderlist().get(groupPosition).getState()) {
                case 5:
                    groupHolder.status.setText("派件中");
                    break;
                case 3:
                    groupHolder.status.setText("已签收");
                    break;
                case 1:
                case 2:
                case 0:
                    groupHolder.status.setText("发货中");
                    break;

                case 4:
                    groupHolder.status.setText("");
                    break;
                default:
                    break;
            }
            groupHolder.goods_name.setText(goodslist.getOrderlist().get(groupPosition).getGoods_name());
            groupHolder.invoice_no.setText(goodslist.getOrderlist().get(groupPosition).getInvoice_no());
            groupHolder.shipping_name.setText(goodslist.getOrderlist().get(groupPosition).getShipping_name());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;

            if (convertView == null) {
                getLayoutInflater();
                convertView = LayoutInflater.from(context).inflate(R.layout.mydelivery_child_item, null);
                itemHolder = new ItemHolder();
                itemHolder.content = (TextView) convertView.findViewById(R.id.context);
                itemHolder.time = (TextView) convertView.findViewById(R.id.time);
                itemHolder.start_point = (ImageView) convertView.findViewById(R.id.start_point);
                itemHolder.start_line = (ImageView) convertView.findViewById(R.id.start_line);

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            itemHolder.content.setText(goodslist.getOrderlist().get(groupPosition).getGoodslist().get(childPosition).getContext());
            itemHolder.time.setText(goodslist.getOrderlist().get(groupPosition).getGoodslist().get(childPosition).getTime());

            // The first step (index 0) gets the highlighted point and all later steps get the gray
            // point. With three steps, for example, child 0 is highlighted and children 1 and 2
            // are gray.
            if (childPosition == 0) {
                itemHolder.start_point.setImageResource(R.drawable.over_point);
            } else {
                itemHolder.start_point.setImageResource(R.drawable.gray_point);
            }
            // 最后一条不显示连接线
            if (childPosition == goodslist.getOrderlist().get(groupPosition).getGoodslist().size() - 1) {
                itemHolder.start_line.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.start_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupHolder {
            public TextView status;
            public ImageView img;
            public TextView goods_name;
            public TextView invoice_no;
            public TextView shipping_name;
        }

        class ItemHolder {
            public TextView content;
            public TextView time;
            public ImageView start_point;
            public ImageView start_line;
        }
    }

    /**
     * Both callbacks report success to PullToRefreshLayout straight away without starting a fetch,
     * so pulling only plays the layout's completion animation.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }
}
