package com.ertanhydro.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the zxing scanner screen: the camera is a device that is not rebuilt here. It
 * shows that no camera is available; Back leaves it.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("扫一扫：此设备没有可用的摄像头");
        setContentView(text);
    }
}
