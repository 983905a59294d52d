/*
 * Concrete dialog for InteractDialogData drawn by a CustomDialogView. The view gets this dialog as
 * its DialogController so its button clicks can dismiss it. Touches outside do not cancel it,
 * back-key cancelling is allowed, and the side margin comes from the ds48 dimension.
 */
package com.baidu.nani.corelib.interactdialog.dialog;

import android.content.Context;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.interactdialog.data.InteractDialogData;
import com.baidu.nani.corelib.interactdialog.view.CustomDialogView;
import com.baidu.nani.corelib.util.DeviceUtil;

/**
 * @描述 自定义的弹层
 */
public class InteractDialog extends BaseDialog<CustomDialogView, InteractDialogData> {

    public InteractDialog(Context context, InteractDialogData data) {
        super(context, new CustomDialogView(context), data);
        if (rootView instanceof CustomDialogView) {
            rootView.setDialogController(this);
        }
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getMargin() {
        return DeviceUtil.getDimenPixelSize(R.dimen.ds48);
    }
}
