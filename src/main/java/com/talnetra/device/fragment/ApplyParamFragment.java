/*
 * An Activity, despite its name and package, that shows the terminal application parameters in a
 * list.
 */
package com.talnetra.device.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.talnetra.device.R;
import com.talnetra.device.adapter.ApplyAdapter;

/**
 * 计时终端应用参数
 */
public class ApplyParamFragment extends Activity {

	private ListView lvParameter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		lvParameter = (ListView) findViewById(R.id.lv_parameter);
		// Both string arrays are read from resources on each creation and handed to the adapter
		// unchanged.
		lvParameter.setAdapter(new ApplyAdapter(this, getResources().getStringArray(R.array.apply_array),
				getResources().getStringArray(R.array.apply_key)));
	}
}
