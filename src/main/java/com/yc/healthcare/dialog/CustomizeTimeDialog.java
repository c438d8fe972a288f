/*
 * Bottom sheet with hour and minute pickers. OK dismisses the sheet and, if a listener is set,
 * passes it the picked values. Cancel only dismisses.
 */
package com.yc.healthcare.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.NumberPicker;

import com.yc.basis.dialog.BaseDialog;
import com.yc.healthcare.R;

/**
 * Picks hours and minutes for the sleep timer; ok gets int[]{hour, minute}.
 */
public class CustomizeTimeDialog extends BaseDialog {

    public CustomizeTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_customize_time);
        setWidth();
        setGravity(Gravity.BOTTOM);
        NumberPicker hour = findViewById(R.id.np_hour);
        NumberPicker minute = findViewById(R.id.np_minute);
        // The pickers keep a minimum of 0, so hours range from 0 to 23 and minutes from 0 to 59,
        // and both may be 0.
        hour.setMaxValue(23);
        minute.setMaxValue(59);
        findViewById(R.id.tv_customize_ok).setOnClickListener(v -> {
            // The pickers are read after the dismiss, when their values are still in place.
            myDismiss();
            if (listener != null) listener.ok(new int[]{hour.getValue(), minute.getValue()});
        });
        findViewById(R.id.tv_customize_cancel).setOnClickListener(v -> myDismiss());
    }
}
