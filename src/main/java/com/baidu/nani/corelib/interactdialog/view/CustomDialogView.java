/*
 * Fills the interact_custom_dialog layout from InteractDialogData and handles its two buttons.
 * Child views are found during construction, then BaseDialog's constructor calls bindData, which
 * splits buttons into left and right and fills image, title, body and button texts. A yes click
 * tells the server through EnterActivityRequest and opens the right button's action with
 * UriRouter. Any click then dismisses through the DialogController and reports c12844 with
 * obj_type 2 for yes and 1 for no.
 */
package com.baidu.nani.corelib.interactdialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.interactdialog.data.InteractDialogData;
import com.baidu.nani.corelib.interactdialog.dialog.DialogController;
import com.baidu.nani.corelib.interactdialog.request.EnterActivityRequest;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;

/**
 * @描述 对应布局 interact_custom_dialog.xml
 */
public class CustomDialogView extends BaseDialogView<InteractDialogData> implements View.OnClickListener {
    private TbVImageView image;
    private TextView title;
    private TextView body;

    protected DialogController dialogController;
    protected TextView yesButton;
    protected TextView noButton;

    protected InteractDialogData data;

    public CustomDialogView(Context context) {
        super(context);
    }

    public void setDialogController(DialogController dialogController) {
        this.dialogController = dialogController;
    }

    @Override
    public int getLayoutId() {
        return R.layout.interact_custom_dialog;
    }

    @Override
    public void bindData(InteractDialogData data) {
        if (data != null) {
            this.data = data;
            // button是个数组，左右根据position区分
            if (ListUtils.size(data.buttons) > 0) {
                for (InteractDialogData.Button button : data.buttons) {
                    if (button != null && "left".equals(button.position)) {
                        data.leftButton = button;
                    } else {
                        data.rightButton = button;
                    }
                }
            }

            // head may be null. Its fields are read only when it is present.
            InteractDialogData.Head headData = data.head;
            if (headData != null && !TextUtils.isEmpty(headData.image)) {
                image.setVisibility(View.VISIBLE);
                image.loadImage(headData.image);
            } else {
                image.setVisibility(View.GONE);
            }
            // Empty head text, body or button text leaves the layout's default text in place.
            if (headData != null && !TextUtils.isEmpty(headData.text)) {
                title.setText(headData.text);
            }
            if (!TextUtils.isEmpty(data.body)) {
                body.setText(data.body);
            }
            if (data.leftButton != null && !StringUtils2.isEmpty(data.leftButton.text)) {
                noButton.setText(data.leftButton.text);
            }
            if (data.rightButton != null && !StringUtils2.isEmpty(data.rightButton.text)) {
                yesButton.setText(data.rightButton.text);
            }
        }
    }

    @Override
    public void initViews() {
        image = (TbVImageView) getRootView().findViewById(R.id.dialog_image);
        title = (TextView) getRootView().findViewById(R.id.dialog_title);
        body = (TextView) getRootView().findViewById(R.id.dialog_body);
        yesButton = (TextView) getRootView().findViewById(R.id.yes);
        noButton = (TextView) getRootView().findViewById(R.id.no);

        // Both buttons go to onClick, which tells them apart by identity.
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 点击左右button的数据上报
        int type = 0;

        if (v == yesButton) {
            type = 2;

            // Without bound data, a yes click returns before dismissing the dialog or sending the
            // click stat.
            if (data == null) {
                return;
            }
            // 告知服务端点击了确定, 并打开对应的action
            EnterActivityRequest feedbackModel = new EnterActivityRequest();
            // The server is told about the confirmation even when the right button has no action
            // to open.
            feedbackModel.dialogId = data.id;
            feedbackModel.notRemind = data.not_remind;
            feedbackModel.load(null);
            if (data.rightButton != null && !StringUtils2.isEmpty(data.rightButton.action) && getContext() != null) {
                UriRouter.open(getContext(), data.rightButton.action);
            }
        } else if (v == noButton) {
            type = 1;
        }
        // dialogController is null unless InteractDialog set it; in that case the dialog stays
        // open but the click is still reported.
        if (dialogController != null) {
            dialogController.dismiss();
        }
        // 弹层点击事件上报，确定和取消的对应的obj_type一个是2，一个是1
        StatsEvent sendLogEvent = new StatsEvent("c12844");
        sendLogEvent.addIntParam("obj_type", type);
        StatsReporter.send(sendLogEvent);
    }
}
