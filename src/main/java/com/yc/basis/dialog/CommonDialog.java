/*
 * Confirmation dialog built from dialog_common; the caller sets its text and OK label. Cancel only
 * closes it; OK closes it and then calls the listener with null.
 */
package com.yc.basis.dialog;

import android.content.Context;
import android.widget.TextView;

import com.yc.basis.R;

/**
 * A message with cancel and OK; OK hands null to the listener and closes.
 */
public class CommonDialog extends BaseDialog {
    private TextView desc;
    private TextView ok;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_common);
        desc = findViewById(R.id.tv_dialog_desc);
        ok = findViewById(R.id.tv_dialog_ok);
        ok.setOnClickListener(v -> {
            myDismiss();
            if (listener != null) listener.ok(null);
        });
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> myDismiss());
    }

    /**
     * desc exists once initView has run, and the constructor already ran it, so this works right
     * after construction.
     */
    public void setDesc(String text) {
        desc.setText(text);
    }

    public void setOk(String text) {
        ok.setText(text);
    }
}
