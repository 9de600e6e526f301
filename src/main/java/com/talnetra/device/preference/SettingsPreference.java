/*
 * Plain preference that adds only refresh(), which lets callers force a redraw through
 * notifyChanged.
 */
package com.talnetra.device.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class SettingsPreference extends Preference  {
	
	public SettingsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// Redraws the preference view
	public void refresh() {
		notifyChanged();
	}
}
