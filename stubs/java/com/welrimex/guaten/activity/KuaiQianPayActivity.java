package com.welrimex.guaten.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stand-in for the KuaiQian pay page, a payment service that is not rebuilt here. It gets the
 * order's pay code as "data", says the order is unpaid and closes.
 */
public class KuaiQianPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "快钱支付不可用，订单未支付", Toast.LENGTH_SHORT).show();
        finish();
    }
}
