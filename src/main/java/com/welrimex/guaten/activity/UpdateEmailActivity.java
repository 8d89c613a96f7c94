/*
 * Screen that edits either the user's email address or name, chosen by the integer extra "type" (2
 * for name; any other value shows the email title and hint) and prefilled from the "data" extra. A
 * text watcher flags over-length input while typing, and the commit button reruns those checks
 * plus emptiness and, for type 1, validateEmail before calling commit. commit shows a progress
 * dialog, sends the request on a background thread through AppContext with the logged-in user's
 * token, and posts the outcome to a Handler on the main thread, which either returns the new text
 * to the caller with RESULT_OK or shows an error toast.
 */
package com.welrimex.guaten.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrimex.guaten.AppContext;
import com.welrimex.guaten.AppException;
import com.welrimex.guaten.BaseActivity;
import com.welrimex.guaten.R;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.utils.ProgressDialogUtils;
import com.welrimex.guaten.utils.SystemBarUtil;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

/**
 * 修改邮箱和姓名的页面
 *
 */
public class UpdateEmailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mOkImg;
    private TextView mTitleTv, mBackImg;
    private EditText et_name;
    private Button commit;
    private TextInputLayout textinputAccount;
    /**
     * Mode read from the intent: 1 selects the email update call and email-format check; every
     * other value goes through updateInfoName in commit, and only 2 switches the labels and the
     * 10-character limit to the name variant.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);
        init();
        initEvents();
    }

    private void init() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mBackImg = (TextView) findViewById(R.id.back_img);
        mBackImg.setVisibility(View.VISIBLE);
        mOkImg = (ImageView) findViewById(R.id.right_img);
        mOkImg.setImageResource(R.drawable.check_mark_btn);
        mOkImg.setVisibility(View.INVISIBLE);
        commit = (Button) findViewById(R.id.commit);
        textinputAccount = (TextInputLayout) findViewById(R.id.textinputAccount);
        type = getIntent().getIntExtra("type", 0);
        if (type == 2) {
            mTitleTv.setText("修改姓名");
            textinputAccount.setHint("姓名");
        } else {
            mTitleTv.setText("修改邮箱地址");
            textinputAccount.setHint("邮箱");
        }
        //设置沉浸栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
            SystemBarUtil.setSystemBar(status_bar, this);
        }
        // The EditText sits inside the TextInputLayout, so errors are shown on the layout while
        // the text is read from this field.
        et_name = textinputAccount.getEditText();
        et_name.setText(getIntent().getStringExtra("data"));
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts untrimmed characters as typed, so an 11-character name shows the error
                // immediately; deleting back under the limit turns the error off again.
                if (s.length() > 10 && type == 2) {
                    textinputAccount.setErrorEnabled(true);
                    textinputAccount.setError("姓名长度不能超过10个字");
                } else if (s.length() > 20 && type != 2) {
                    textinputAccount.setErrorEnabled(true);
                    textinputAccount.setError("邮箱长度不能超过20个字");
                } else {
                    textinputAccount.setErrorEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initEvents() {
        mBackImg.setOnClickListener(this);
        mOkImg.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // Checks run in order and stop at the first failure; all use the trimmed text, so
                // surrounding spaces neither trip the limits nor reach the server.
                if (et_name.getText().toString().trim().isEmpty()) {
                    textinputAccount.setError("不能为空");
                    textinputAccount.setErrorEnabled(true);
                } else if (type == 1 && !validateEmail(et_name.getText().toString().trim())) {
                    textinputAccount.setError("请输入正确的邮箱地址");
                    textinputAccount.setErrorEnabled(true);
                } else if (et_name.getText().toString().trim().length() > 10 && type == 2) {
                    textinputAccount.setErrorEnabled(true);
                    textinputAccount.setError("姓名长度不能超过10个字");
                } else if (et_name.getText().toString().trim().length() > 20 && type != 2) {
                    textinputAccount.setErrorEnabled(true);
                    textinputAccount.setError("邮箱长度不能超过20个字");
                } else {
                    commit();
                }
                break;
            //返回上一页
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    public static boolean validateEmail(String email) {
        boolean valid = false;
        //首先看是否只有一个@并且按照点语法来
        int pos = email.indexOf("@");
        //第一位和最后一位
        if (pos == -1 || pos == 0 || pos == (email.length() - 1))
            return valid;
        //判断@那一块的数据是否都可以
        String[] strings = email.split("@", -1);
        // The -1 split limit keeps trailing empty pieces, so a second @ as in a@b@c yields three
        // parts and is rejected.
        if (strings.length != 2)
            return valid;
        CharSequence str = strings[0];
        int i;
        char c;
        for (i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            if (!Character.isLetter(c) && !Character.isDigit(c) && "._-+".indexOf(c) < 0) {
                return valid;
            }
        }
        //判断点
        pos = strings[1].indexOf(".");
        if (pos == -1 || pos == 0 || pos == (strings[1].length() - 1))
            return valid;
        // Again -1 keeps empty labels, so doubled dots are caught by the length check below.
        strings = strings[1].split("\\.", -1);
        for (int j = 0; j < strings.length; j++) {
            str = strings[j];
            //判断每个元素是否有输入
            if (str.length() == 0)
                return valid;
            //判断每个元素的值
            for (i = 0; i < str.length(); i++) {
                c = str.charAt(i);
                if (!Character.isLetter(c) && !Character.isDigit(c)) {
                    return valid;
                }

            }
        }
        return true;
    }

    /**
     * 提交修改
     */
    private void commit() {
        //异步返回的信息
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The Handler is created on the UI thread from onClick, so this runs there; the
                // dialog is dismissed first on every outcome.
                ProgressDialogUtils.dismissProgressDialog();
                // what 1 returns the untrimmed text under the "name" extra and closes the screen;
                // 0 covers a null response or non-zero errcode; any other value carries the
                // AppException from the worker.
                if (msg.what == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("name", et_name.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (msg.what == 0) {
                    Toast.makeText(UpdateEmailActivity.this, "更新失败", 3000).show();
                } else {
                    AppException e = (AppException) msg.obj;
                    e.makeToast(UpdateEmailActivity.this);
                }
            }
        };
        //显示加载动画
        ProgressDialogUtils.createProgressDialog(this, "加载中...", getProgressBarDrawable()).show();
        // The network call runs off the UI thread and its result reaches the views only through
        // handler.
        new Thread() {
            @Override
            public void run() {
                //网络访问返回的信息
                Message msg = new Message();
                try {
                    AppContext ac = (AppContext) getApplicationContext();
                    User u = ac.getLoginInfo();
                    Code code;
                    if (type == 1) {
                        code = ac.updateInfo(u.getToken_id(), et_name.getText().toString().trim());
                    } else {
                        //name修改
                        code = ac.updateInfoName(u.getToken_id(), et_name.getText().toString().trim(), u.getEmail());
                    }
                    // A null Code counts as a failure, not a success.
                    if (code != null && code.getErrcode() == 0) {
                        msg.what = 1;//更新成功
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
                //发送message到主线程处理
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Spinner for the progress dialog, tinted with the theme color.
     */
    private Drawable getProgressBarDrawable() {
        int color = this.getResources().getColor(R.color.theme_color);
        return new CircularProgressDrawable.Builder(this)
                .color(color)
                .build();
    }
}
