/*
 * Drives the settings screen. Its rows open the address, push-message, password, feedback and
 * about screens; it can also clear the image disk cache, open the app-store page for rating and
 * log out. init finds the views and shows the current disk-cache size. initEvents must follow init
 * because it registers this activity as click listener on those views, and onClick dispatches on
 * view id. Each in-app screen launch adds the no-animation flag and then sets a right-to-left
 * slide through overridePendingTransition.
 */
package com.welrimex.guaten.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.utils.FileUtil;
import com.welrimex.guaten.utils.ShowToast;
import com.welrimex.guaten.utils.SystemBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBackImg;
    private TextView mTitleTv;
    private ImageView mOkImg;
    private Button exit;
    /**
     * Setting rows, each routed to its own case in onClick.
     */
    private  RelativeLayout my_address_manage,my_data_cache,my_account_security,my_jpush,my_feedback,my_evaluate,my_aboutus;
        private TextView data_cache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
        initEvents();
    }
    private void init() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText("设置");
        mBackImg = (TextView) findViewById(R.id.back_img);
        mBackImg.setVisibility(View.VISIBLE);
        data_cache = (TextView)findViewById(R.id.data_cache);
        mOkImg = (ImageView) findViewById(R.id.right_img);
        mOkImg.setImageResource(R.drawable.check_mark_btn);
        mOkImg.setVisibility(View.INVISIBLE);
       exit=(Button)findViewById(R.id.exit);
        my_jpush=(RelativeLayout)findViewById(R.id.my_jpush);
        my_address_manage=(RelativeLayout)findViewById(R.id.my_address_manage);
        my_account_security=(RelativeLayout)findViewById(R.id.my_account_security);
        my_feedback=(RelativeLayout)findViewById(R.id.my_feedback);
        my_evaluate=(RelativeLayout)findViewById(R.id.my_evaluate);
        my_aboutus=(RelativeLayout)findViewById(R.id.my_aboutus);
        my_data_cache=(RelativeLayout)findViewById(R.id.my_data_cache);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            LinearLayout status_bar=(LinearLayout)findViewById(R.id.status_bar);
            SystemBarUtil.setSystemBar(status_bar, this);

        }
        // The displayed size is measured from the image loader's disk cache directory and
        // formatted to two decimals with "M" appended, e.g. 3.456 shows as 3.46M.
        File cacheFile = ImageLoader.getInstance().getDiskCache().getDirectory();
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        data_cache.setText("缓存大小：" + decimalFormat.format(FileUtil.getDirSize(cacheFile)) + "M");

    }
        private void initEvents() {
        mBackImg.setOnClickListener(this);
        mOkImg.setOnClickListener(this);
            exit.setOnClickListener(this);
            my_address_manage.setOnClickListener(this);
            my_data_cache.setOnClickListener(this);
            my_account_security.setOnClickListener(this);
            my_jpush.setOnClickListener(this);
            my_feedback.setOnClickListener(this);
            my_evaluate.setOnClickListener(this);
            my_aboutus.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The right image is registered as well but has no case, so its clicks reach the default
        // branch.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.my_address_manage://地址管理
                Intent  address_intent=new Intent(SettingActivity.this,AddressUpdateActivity.class);
                address_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(address_intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.my_jpush://消息推送设置
                Intent  jpush_intent=new Intent(SettingActivity.this,SettingJpushActivity.class);
                jpush_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(jpush_intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.my_account_security://账户安全
                Intent security_intent=new Intent(SettingActivity.this,ChangePasswordActivity.class);
                security_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(security_intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.my_data_cache://清除缓存
                // The dialog cannot be dismissed by back or an outside touch, so one button must
                // be chosen; cancel has no listener and only closes it.
                new AlertDialogWrapper.Builder(this)
                        .setMessage("确定清除此应用的缓存吗？")
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel,null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //清除缓存
                                ImageLoader.getInstance().clearDiskCache();
                                ShowToast.Short("清除缓存成功");
                                data_cache.setText("缓存大小：0.00M");

                            }
                        })
                        .show();

                break;
            case R.id.my_feedback://建议反馈
                Intent feedback_intent=new Intent(SettingActivity.this,FeedBackActivity.class);
                feedback_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(feedback_intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.my_aboutus://关于我们
                Intent  aboutus_intent=new Intent(SettingActivity.this,AboutUsActivity.class);
                aboutus_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(aboutus_intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.my_evaluate://给我们评分
                startMarket();
                break;
            case R.id.exit://退出登录
                // Stored login info is cleared before SwitchAccountActivity opens; this screen is
                // not finished here and stays in the back stack.
                AppContext ac = (AppContext)getApplication();
                /**清除登录信息*/
                ac.cleanLoginInfo();
                Intent exit_intent=new Intent(SettingActivity.this,SwitchAccountActivity.class);
                exit_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(exit_intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }
    /**
     * Opens this app's store details page through a market URI built from its own package name.
     * The intent is first checked for a handling activity, otherwise a toast is shown.
     * FLAG_ACTIVITY_NEW_TASK opens the store in its own task.
     */
    private void startMarket() {
        Uri uri = Uri.parse(String.format("market://details?id=%s", getPackage(this)));
        if( isIntentSafe(this, uri) ) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            showMessage("无法打开应用市场");

        }
    }

    /**
     * Returns whether at least one installed activity resolves an ACTION_VIEW intent for the URI,
     * so startActivity is not called when nothing can handle it.
     */
    private boolean isIntentSafe(Activity activity, Uri uri) {
        Intent mapCall = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(mapCall, 0);
        return activities.size() > 0;
    }

    /**
     * Reads the package name from this app's own PackageInfo; if the lookup throws, the exception
     * is swallowed and an empty string is returned.
     */
    private String getPackage(Context context) {
        String packageName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo( context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * Short toast, used when no store app can handle the market link.
     */
    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
