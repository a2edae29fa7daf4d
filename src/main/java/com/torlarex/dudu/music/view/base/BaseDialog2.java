package com.torlarex.dudu.music.view.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

/**
 * Dialog with a title, a content view (setView), and OK and cancel buttons. Cancel closes it; OK
 * asks the listener, and the dialog closes only when the listener returns true.
 */
public class BaseDialog2 extends AlertDialog {

    public interface OnOkClickListener {
        boolean onOkClick(BaseDialog2 dialog);
    }

    private OnOkClickListener okclickListener;
    private DialogInterface.OnShowListener onShowListenerEx;

    public BaseDialog2(@NonNull Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        // The buttons exist once the dialog is shown. OK gets its own listener there, so that it
        // no longer closes the dialog by itself.
        setOnShowListener(dialog -> {
            getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
                if (okclickListener == null || okclickListener.onOkClick(this)) {
                    dismiss();
                }
            });
            if (onShowListenerEx != null) {
                onShowListenerEx.onShow(dialog);
            }
        });
    }

    /**
     * Called each time the dialog is shown (the dialog's own OnShowListener wires the OK button).
     */
    public void setOnShowListenerEx(DialogInterface.OnShowListener listener) {
        this.onShowListenerEx = listener;
    }

    public void setOkclickListener(OnOkClickListener listener) {
        this.okclickListener = listener;
    }
}
