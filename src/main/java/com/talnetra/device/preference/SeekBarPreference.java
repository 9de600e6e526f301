/*
 * Dialog preference that edits a number with a seek bar and stores it as a float. The value is
 * kept in tenths, and the seek bar shows its offset from minValue. onProgressChanged snaps each
 * move to a multiple of step and displays it. Only a positive dialog close passes the snapped
 * value to setValue, which persists value/10 and notifies. For a non-persistent preference,
 * SavedState carries the value across instance-state saves.
 */
package com.talnetra.device.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnetra.device.R;

public class SeekBarPreference  extends DialogPreference implements SeekBar.OnSeekBarChangeListener{
	private static final String TAG = "SeekBarPreference";
	
	private SeekBar mSeekBar;  
	private TextView mTxt_value;
	
	/**
	 * Bounds and step come from the seekbar_preference attributes and each defaults to 0; step
	 * must be nonzero because getValueByProgress divides by it.
	 */
	private int minValue;
	private int maxValue;
	private int step;
	
	/**
	 * Current value in tenths; for example, 25 is persisted as 2.5f and shown as "2.5g".
	 */
	private int curValue;
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.seekbar_preference);

		minValue = typedArray.getInt(R.styleable.seekbar_preference_min_value, 0);
		maxValue = typedArray.getInt(R.styleable.seekbar_preference_max_value, 0);
		step = typedArray.getInt(R.styleable.seekbar_preference_step_value, 0);
		
		typedArray.recycle();
		
		setDialogLayoutResource(R.layout.seekbar_layout);

		Log.i(TAG, "SeekBarPreference minValue: " + minValue + " maxValue: " + maxValue);
	}
	
	// Rounds the value to the nearest multiple of step
	private int getValueByProgress(int progress) {
		// With minValue 0 and step 5, progress 13 leaves a remainder of 3, which is more than 2,
		// so it becomes 15; progress 12 leaves 2, so it becomes 10. The result is a value, not a
		// progress.
		int v = (progress + minValue) % step > step/2 ? (progress + minValue) / step * step + step : (progress + minValue) / step * step;
		return v;
	}
	
	/**
	 * Plain offset with no snapping; for example, minValue 10 and value 25 give progress 15.
	 */
	private int getProgressByValue(int value) {
		int p = value - minValue;
		return p;
	}

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        Log.i(TAG, "onSetInitialValue restorePersistedValue: " + restoreValue);

    	// The stored float is scaled back to tenths and truncated by the int cast, so 2.55 becomes
    	// 25.
    	setValue((int) ((restoreValue ? getPersistedFloat(curValue) : (Float) defaultValue)*10));
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int index) {
        Log.i(TAG, "onGetDefaultValue ~~~~~~~~~~~ ");
        // Returned as a boxed Float, which onSetInitialValue casts back when it is not restoring.
        return typedArray.getFloat(index, 0);
    }
    
    public void setValue(int value) {
		Log.i(TAG, "setValue value" + value);
    	
    	// Setting the current value again neither persists nor notifies.
    	if (curValue != value) {
    		curValue = value;
    		persistFloat(value/10f);
    		notifyChanged();
    	}
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        Log.i(TAG, "onDialogClosed positiveResult: " + positiveResult);
    	super.onDialogClosed(positiveResult);

    	if (positiveResult) {
    		setValue(getValueByProgress(mSeekBar.getProgress()));
    		// The listener receives the tenths value after it is already stored, and its boolean
    		// result is ignored.
    		callChangeListener(curValue);
    	}
    }
    
    @Override
    protected View onCreateDialogView() {
        Log.i(TAG, "onCreateDialogView " + getKey());
    	View view = super.onCreateDialogView();
    	
    	mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
    	// The seek range runs from 0 to maxValue - minValue, so progress is always an offset from
    	// minValue.
    	mSeekBar.setMax(maxValue - minValue);
    	mSeekBar.setOnSeekBarChangeListener(this);
    	
    	mSeekBar.setProgress(getProgressByValue(curValue));
    	
    	mTxt_value = (TextView) view.findViewById(R.id.txt_value);
    	mTxt_value.setText(String.format("%.1fg", (float)curValue/10));
    	
    	return view;
    }

    
    @Override
    protected Parcelable onSaveInstanceState() {
        Log.i(TAG, "onSaveInstanceState");
    	Parcelable parcelable = super.onSaveInstanceState();
    	
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return parcelable;
        }

        final SavedState savedState = new SavedState(parcelable);
        savedState.curValue = curValue;

        return savedState;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Log.i(TAG, "onRestoreInstanceState");
    	if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        // The parent state is restored first; setValue then re-applies the saved tenths value,
        // persisting and notifying if it differs.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setValue(savedState.curValue);
    }
    
    /**
     * Adds curValue to the base state; the Parcel constructor must read it after super, in the
     * same order that writeToParcel writes it.
     */
    private static class SavedState extends Preference.BaseSavedState {
        int curValue;

        public SavedState(Parcel source) {
            super(source);

            // Restore the value
            curValue = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            // Save the value
            dest.writeInt(curValue);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
		    @Override
		    public SavedState createFromParcel(Parcel in) {
		        return new SavedState(in);
		    }

		    @Override
		    public SavedState[] newArray(int size) {
		        return new SavedState[size];
		    }
        };
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
    		boolean fromUser) {
    	Log.i(TAG, "onProgressChanged ");
    	
		// Snap the progress to a multiple of step
		int value = getValueByProgress(seekBar.getProgress());  // 确定后才保存
		// Moves the bar to the snapped position for display; curValue and storage change only on a
		// positive close.
		seekBar.setProgress(value - minValue);
		
		if (mTxt_value != null) {
			mTxt_value.setText(String.format("%.1fg", (float)value/10));
		}
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
