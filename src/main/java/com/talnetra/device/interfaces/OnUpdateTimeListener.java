/*
 * Callback that receives a time update given as an int count of seconds.
 */
package com.talnetra.device.interfaces;

public interface OnUpdateTimeListener {
	public void onUpdate(int second);
}
