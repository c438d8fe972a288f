/*
 * Bottom sheet of five fixed choices. Each choice dismisses the sheet and passes its position in
 * options, 0 to 4, to the listener if one is set. Cancel only dismisses.
 */
package com.yc.healthcare.dialog;

import android.content.Context;
import android.view.Gravity;

import com.yc.basis.dialog.BaseDialog;
import com.yc.healthcare.R;

/**
 * Sleep timer choices; ok gets the index: 0 off, 1 10 minutes, 2 30 minutes, 3 60 minutes, 4
 * custom.
 */
public class TimingDialog extends BaseDialog {

    public TimingDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_timing);
        setWidth();
        setGravity(Gravity.BOTTOM);
        // The order of this array fixes the index that each choice reports.
        int[] options = {R.id.tv_timing_0, R.id.tv_timing_1, R.id.tv_timing_2, R.id.tv_timing_3, R.id.tv_timing_4};
        for (int i = 0; i < options.length; i++) {
            // The lambda needs an effectively final copy of i.
            int index = i;
            findViewById(options[i]).setOnClickListener(v -> {
                myDismiss();
                if (listener != null) listener.ok(index);
            });
        }
        findViewById(R.id.tv_timing_cancel).setOnClickListener(v -> myDismiss());
    }
}
