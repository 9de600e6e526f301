/*
 * Shows the low-storage notice from activity_no_storage and finishes itself when bt_close is
 * tapped; it keeps no state.
 */
package com.talnetra.device.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talnetra.device.R;

/**
 * 存储空间不足提示
 */
public class NoStorageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_storage);
        findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
