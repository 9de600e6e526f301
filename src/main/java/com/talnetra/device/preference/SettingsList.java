/*
 * List preference that swaps its widget layout to list_on when clicked and back to list_off when
 * the dialog closes, calling notifyChanged so the row redraws with the new widget.
 */
package com.talnetra.device.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.talnetra.device.R;

public class SettingsList extends ListPreference  {
	public SettingsList(Context context, AttributeSet attrs)  {
		super(context, attrs);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		
		super.onDialogClosed(positiveResult);
		setWidgetLayoutResource(R.layout.list_off);
		notifyChanged();
	}
	
	@Override
	protected void onClick() {
		super.onClick();
		setWidgetLayoutResource(R.layout.list_on);
		notifyChanged();
	}
}
