/*
 * Base for dialogs without a title and with a transparent window. The constructor sets both, then
 * calls the subclass's initView; the helpers change width and gravity, or show and hide only when
 * needed.
 */
package com.yc.basis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog without title whose views are built in initView, called from the constructor.
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;
    protected BaseDialogListener listener;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // initView runs inside the super constructor, before subclass field initializers run, so a
        // field set in initView must not also have an initializer.
        initView();
    }

    protected abstract void initView();

    public void setBaseDialogListener(BaseDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Stretches the dialog over the screen's width.
     */
    protected void setWidth() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void myShow() {
        if (!isShowing()) show();
    }

    public void myDismiss() {
        if (isShowing()) dismiss();
    }
}
