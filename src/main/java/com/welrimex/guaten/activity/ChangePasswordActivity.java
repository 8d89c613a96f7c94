/*
 * Runs a password-change screen with three password fields: current, new and confirm. Each field
 * has an underline image and a clear button, and the button's visibility follows the field's focus
 * and trimmed content. The submit button checks that no field is blank and that the new and
 * confirm values match, then calls commit. commit shows a progress dialog and sends the update
 * request from a worker thread through the application context. The result goes back to a
 * main-thread Handler, which dismisses the dialog and then navigates away, shows a failure toast
 * or shows the exception's own toast.
 */
package com.welrimex.guaten.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 更改密码页面
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitleTv;//titlebar标题
    /**
     * Looked up as a TextView in init; initEvents routes its clicks to onClick, which calls
     * onBackPressed.
     */
    private TextView mBackImg;//titlebar左按钮
    /**
     * Given a check-mark image but set INVISIBLE in init, and its id has no case in onClick, so it
     * does nothing on this screen.
     */
    private ImageView mOkImg;//titlebar右按钮

    /**
     * Each flag is rewritten by its field's focus listener on every focus change; the text
     * watchers read them only inside their empty-text branch.
     */
    private boolean psd_focus;//密码输入框焦点
    private boolean cpsd_focus;//密码输入框焦点
    private boolean npsd_focus;//密码输入框焦点

    /**
     * Clicking a clear button sets its field to an empty string, which fires that field's watcher,
     * and the watcher hides the button again.
     */
    private ImageView old_delete;//删除旧密码
    private ImageView new_delete;//删除新密码
    private ImageView confirm_delete;//删除确认密码

    /**
     * Opens LostPasswordActivity through onClick and closes this screen.
     */
    private TextView lost_pwd;//忘记密码

    private EditText old_pwd;//输入密码框
    private EditText new_pwd;//输入密码框
    private EditText confirm_pwd;//输入密码框

    private Button btn;//提交按钮

    /**
     * psd_line belongs to the current-password field, npsd_line to the new one and cpsd_line to
     * the confirm one; each switches between the line_focus and line_unfocus drawables.
     */
    private ImageView psd_line, cpsd_line, npsd_line;//密码栏分割线

    /**
     * Kept as fields so they exist when initEvents attaches them to their fields.
     */
    private TextWatcher psd_watcher;//密码输入框监听
    private TextWatcher npsd_watcher;//密码输入框监听
    private TextWatcher cpsd_watcher;//密码输入框监听

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before init, because init's findViewById calls need the
        // inflated layout. init must also run before initEvents, because the listeners are
        // attached to the views init stores.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
        initEvents();
    }

    /**
     * Stores every view reference and sets up the title bar; it sets no text-watcher state.
     */
    private void init() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText("账户保护");
        mBackImg = (TextView) findViewById(R.id.back_img);
        mBackImg.setVisibility(View.VISIBLE);
        mOkImg = (ImageView) findViewById(R.id.right_img);
        mOkImg.setImageResource(R.drawable.check_mark_btn);
        mOkImg.setVisibility(View.INVISIBLE);
        lost_pwd = (TextView) findViewById(R.id.lost_pwd);
        old_delete = (ImageView) findViewById(R.id.old_delete);
        new_delete = (ImageView) findViewById(R.id.new_delete);
        confirm_delete = (ImageView) findViewById(R.id.confirm_delete);

        old_pwd = (EditText) findViewById(R.id.old_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        psd_line = (ImageView) findViewById(R.id.psd_line);
        cpsd_line = (ImageView) findViewById(R.id.cpsd_line);
        npsd_line = (ImageView) findViewById(R.id.npsd_line);
        confirm_pwd = (EditText) findViewById(R.id.confirm_pwd);
        btn = (Button) findViewById(R.id.commit);
        // On KitKat (API 19) and later, the status_bar layout is passed to SystemBarUtil; on older
        // versions it is left as inflated.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LinearLayout status_bar = (LinearLayout) findViewById(R.id.status_bar);
            SystemBarUtil.setSystemBar(status_bar, this);
        }
    }

    private void initEvents() {
        mBackImg.setOnClickListener(this);
        mOkImg.setOnClickListener(this);
        lost_pwd.setOnClickListener(this);

        // On gaining focus, the underline switches to the focused drawable. The clear button shows
        // only if the trimmed text is non-empty, so a field holding "  " keeps it hidden. On
        // losing focus, the underline reverts and the button is always hidden.
        old_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean isFocus) {
                psd_focus = isFocus;
                if (isFocus == true) {
                    psd_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_focus));
                    String opwd = old_pwd.getText().toString().trim();
                    if (opwd.isEmpty() == true) {
                        old_delete.setVisibility(View.INVISIBLE);
                        if (psd_focus == false) {
                            old_delete.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        old_delete.setVisibility(View.VISIBLE);
                    }
                } else {
                    psd_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_unfocus));
                    old_delete.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Applies the same focus rule to the new-password field and its npsd_line underline.
        new_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean isFocus) {
                npsd_focus = isFocus;
                if (isFocus == true) {
                    npsd_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_focus));
                    String opwd = new_pwd.getText().toString().trim();
                    if (opwd.isEmpty() == true) {
                        new_delete.setVisibility(View.INVISIBLE);
                        if (npsd_focus == false) {
                            new_delete.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        new_delete.setVisibility(View.VISIBLE);
                    }
                } else {
                    npsd_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_unfocus));
                    new_delete.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Applies the same focus rule to the confirm field and its cpsd_line underline.
        confirm_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean isFocus) {
                cpsd_focus = isFocus;
                if (isFocus == true) {
                    cpsd_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_focus));
                    String opwd = confirm_pwd.getText().toString().trim();
                    if (opwd.isEmpty() == true) {
                        confirm_delete.setVisibility(View.INVISIBLE);
                        if (cpsd_focus == false) {
                            confirm_delete.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        confirm_delete.setVisibility(View.VISIBLE);
                    }
                } else {
                    cpsd_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_unfocus));
                    confirm_delete.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Both callbacks recompute the clear button's visibility from the field's current trimmed
        // text. beforeTextChanged sees the text before the edit and afterTextChanged sees it
        // after, so the final state follows the edited text. For example, deleting the last
        // character "a" first yields VISIBLE, then INVISIBLE. A non-empty field shows the button
        // even without focus.
        psd_watcher = new TextWatcher() {
            // 编辑框内容改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 编辑框内容改变前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String account = old_pwd.getText().toString().trim();
                if (account.isEmpty() == true) {
                    old_delete.setVisibility(View.INVISIBLE);
                    if (psd_focus == true) {
                        old_delete.setVisibility(View.INVISIBLE);
                    }
                } else {
                    old_delete.setVisibility(View.VISIBLE);
                }

            }

            // 编辑框内容改变后
            @Override
            public void afterTextChanged(Editable s) {
                String account = old_pwd.getText().toString().trim();
                if (account.isEmpty() == true) {
                    old_delete.setVisibility(View.INVISIBLE);
                    if (psd_focus == true) {
                        old_delete.setVisibility(View.INVISIBLE);
                    }
                } else {
                    old_delete.setVisibility(View.VISIBLE);
                }
            }
        };

        // Applies the same visibility rule to the new-password field; in the empty branch the
        // button ends INVISIBLE whatever npsd_focus holds.
        npsd_watcher = new TextWatcher() {
            // 编辑框内容改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 编辑框内容改变前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String account = new_pwd.getText().toString().trim();
                if (account.isEmpty() == true) {
                    new_delete.setVisibility(View.INVISIBLE);
                    if (npsd_focus == false) {
                        new_delete.setVisibility(View.INVISIBLE);
                    }
                } else {
                    new_delete.setVisibility(View.VISIBLE);
                }

            }

            // 编辑框内容改变后
            @Override
            public void afterTextChanged(Editable s) {
                String account = new_pwd.getText().toString().trim();
                if (account.isEmpty() == true) {
                    new_delete.setVisibility(View.INVISIBLE);
                    if (npsd_focus == false) {
                        new_delete.setVisibility(View.INVISIBLE);
                    }
                } else {
                    new_delete.setVisibility(View.VISIBLE);
                }
            }
        };

        // Applies the same visibility rule to the confirm field.
        cpsd_watcher = new TextWatcher() {
            // 编辑框内容改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 编辑框内容改变前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String account = confirm_pwd.getText().toString().trim();
                if (account.isEmpty() == true) {
                    confirm_delete.setVisibility(View.INVISIBLE);
                    if (cpsd_focus == true) {
                        confirm_delete.setVisibility(View.INVISIBLE);
                    }
                } else {
                    confirm_delete.setVisibility(View.VISIBLE);
                }

            }

            // 编辑框内容改变后
            @Override
            public void afterTextChanged(Editable s) {
                String account = confirm_pwd.getText().toString().trim();
                if (account.isEmpty() == true) {
                    confirm_delete.setVisibility(View.INVISIBLE);
                    if (cpsd_focus == true) {
                        confirm_delete.setVisibility(View.INVISIBLE);
                    }
                } else {
                    confirm_delete.setVisibility(View.VISIBLE);
                }
            }
        };
        // Attached after all three watchers are built; from here on, clearing a field through its
        // delete button also updates that button.
        old_pwd.addTextChangedListener(psd_watcher);
        new_pwd.addTextChangedListener(npsd_watcher);
        confirm_pwd.addTextChangedListener(cpsd_watcher);

        old_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                old_pwd.setText("");
            }
        });

        new_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_pwd.setText("");
            }
        });

        confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm_pwd.setText("");
            }
        });

        // The checks run in a fixed order: blank current, blank new, blank confirm, then mismatch.
        // The first check that fails shows a long toast and stops there, so commit runs only when
        // all four pass.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (old_pwd.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ChangePasswordActivity.this, "旧密码不能为空", Toast.LENGTH_LONG).show();
                } else if (new_pwd.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ChangePasswordActivity.this, "新密码不能为空", Toast.LENGTH_LONG).show();
                } else if (confirm_pwd.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ChangePasswordActivity.this, "确认密码不能为空", Toast.LENGTH_LONG).show();
                } else if (!confirm_pwd.getText().toString().trim().equals(new_pwd.getText().toString().trim())) {
                    Toast.makeText(ChangePasswordActivity.this, "输入的新密码不一致", Toast.LENGTH_LONG).show();
                } else {
                    commit();
                }

            }
        });
    }


    /**
     * Handles clicks from the title-bar controls and the lost-password link; ids with no case fall
     * through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lost_pwd:
                // FLAG_ACTIVITY_NO_ANIMATION suppresses the default transition so that
                // overridePendingTransition's slide is used. finish then removes this screen, so
                // going back from the next screen does not return here.
                Intent lost_intent = new Intent(this, LostPasswordActivity.class);
                lost_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(lost_intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The Handler is built with the no-argument constructor, so it is bound to the Looper of the
     * calling thread, which is the main thread because commit is called from a click listener. The
     * progress dialog is shown before the worker thread starts. The worker sets what to 1 for
     * success, 0 for a failed or null result, or -1 for an AppException. Any what other than 1 or
     * 0 is handled as an AppException stored in obj.
     */
    private void commit(){
        //在handler中更新
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                // Dismissed before any branch runs, so the dialog closes on success, failure and
                // error alike.
                ProgressDialogUtils.dismissProgressDialog();//进度条对话框取消
                // On success this opens SwitchAccountActivity with the slide transition, shows a
                // success toast and finishes this screen.
                if (msg.what == 1) {
                    Intent exit_intent = new Intent(ChangePasswordActivity.this, SwitchAccountActivity.class);
                    exit_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(exit_intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    finish();
                } else if (msg.what == 0) {
                    // Reached when the returned code was null or its errcode was not 0.
                    Toast.makeText(ChangePasswordActivity.this, "密码修改失败", Toast.LENGTH_LONG).show();
                } else {
                    ((AppException) msg.obj).makeToast(ChangePasswordActivity.this);
                }
            }
        };
        //显示加载对话框
        ProgressDialogUtils.createProgressDialog(this, "加载中...", getProgressBarDrawable()).show();
        //启动一个线程进行修改密码的操作
        new Thread(){
            // Runs off the main thread, so its result reaches the UI only through the message
            // handed to handler.
            @Override
            public void run(){
                Message msg = new Message();
                try{
                    //修改密码
                    AppContext ac = (AppContext)getApplicationContext();
                    // The logged-in user from AppContext supplies the token_id sent with the old
                    // and new passwords.
                    User u = ac.getLoginInfo();
                    Code code = ac.updatePassWord(u.getToken_id(), old_pwd.getText().toString().trim(), new_pwd.getText().toString().trim());
                    // Success needs a non-null code with errcode 0. A null code takes the else
                    // branch, so msg.obj may be null when what is 0.
                    if (code != null && code.getErrcode() == 0) {
                        msg.what = 1;
                        msg.obj = code;
                    }
                    else{
                        msg.what = 0;
                        msg.obj = code;
                    }
                }catch(AppException e){
                    e.printStackTrace();
                    // Stores the exception in obj; handleMessage casts obj back to AppException
                    // and calls makeToast on it.
                    msg.what = -1;
                    msg.obj = e;
                }
                // Sent once after the try/catch, carrying whichever what and obj the branch that
                // ran set.
                handler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * 进度条旋转
     */
    private Drawable getProgressBarDrawable(){
        // The dialog spinner is a CircularProgressDrawable tinted with the theme_color resource;
        // commit passes it to createProgressDialog.
        int color = getResources().getColor(R.color.theme_color);
        return new CircularProgressDrawable.Builder(this).color(color).build();
    }
}
