/*
 * Checked exception declared by every AppContext API call. Each of the three factories tags it
 * with a kind, so makeToast can pick a matching message; only the HTTP status kind carries a code.
 */
package com.welrimex.guaten;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序异常：网络连接失败或服务器返回了错误的HTTP状态
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    private static final byte TYPE_NETWORK = 1;
    private static final byte TYPE_HTTP_CODE = 2;
    private static final byte TYPE_HTTP_ERROR = 3;

    private final byte type;
    /**
     * The HTTP status for TYPE_HTTP_CODE, so http(404) shows "网络异常，错误码：404"; it is 0 for the other
     * kinds.
     */
    private final int code;

    /**
     * The constructor is private so instances come only from the factories, which keep type and
     * code consistent.
     */
    private AppException(byte type, int code, Exception excp) {
        super(excp);
        this.type = type;
        this.code = code;
    }

    /**
     * 提示友好的错误信息
     */
    public void makeToast(Context ctx) {
        String message;
        switch (type) {
            case TYPE_HTTP_CODE:
                message = "网络异常，错误码：" + code;
                break;
            case TYPE_HTTP_ERROR:
                message = "网络异常，请求超时";
                break;
            // TYPE_NETWORK ends up here, and so would any other type value.
            default:
                message = "网络连接失败，请检查网络设置";
                break;
        }
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    public static AppException http(int code) {
        return new AppException(TYPE_HTTP_CODE, code, null);
    }

    public static AppException http(Exception e) {
        return new AppException(TYPE_HTTP_ERROR, 0, e);
    }

    public static AppException network(Exception e) {
        return new AppException(TYPE_NETWORK, 0, e);
    }
}
