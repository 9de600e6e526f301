/*
 * Despite its package, an Activity: it shows the activity_dialog layout and fills its parameter
 * ListView from two resource arrays.
 */
package com.talnetra.device.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.talnetra.device.R;
import com.talnetra.device.adapter.DialogAdapter;

public class TerminalParamFragment extends Activity {
	
	ListView lvParameter;

	private int[] dialogParam;
	private String[] dialogArray;

	private DialogAdapter dialogAdapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		initDatas();
	}

	/**
	 * R.array.dialog_array and R.array.dialog_param are loaded together and passed to one
	 * DialogAdapter; findViewById needs setContentView to have run first.
	 */
	public void initDatas() {
		lvParameter = (ListView) findViewById(R.id.lv_parameter);
		dialogArray = getResources().getStringArray(R.array.dialog_array);
		dialogParam = getResources().getIntArray(R.array.dialog_param);
		dialogAdapter = new DialogAdapter(this, dialogArray, dialogParam);
		lvParameter.setAdapter(dialogAdapter);
	}
	
}
