/*
 * Callback a dialog uses to hand back its result, possibly null.
 */
package com.yc.basis.dialog;

public interface BaseDialogListener {
    void ok(Object data);
}
