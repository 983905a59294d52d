/*
 * A daily sign-in dialog that lists reward days, marks the next day that can be claimed, and lets
 * the user claim it or go to login. show() decides whether the dialog appears at all. It uses a
 * per-day show time and a close counter kept in SharedPrefManager, each keyed apart for logged-in
 * and logged-out users. onViewCreated then builds the day list and the button text from signList,
 * and hands this dialog to SignPresenter as its SignView, whose showPacket and showError methods
 * are implemented here. Any dismissal notifies the optional dismiss listener and posts
 * ACTION_TO_REWARD_ACCOUNT.
 */
package com.baidu.nani.sign;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.featureSwitch.SignInfo;
import com.baidu.nani.corelib.sharedPref.PrefKeys;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.BdToast;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.sign.data.PacketInfo;
import com.baidu.nani.sign.presenter.SignPresenter;
import com.baidu.nani.sign.view.SignView;

import java.util.ArrayList;
import java.util.List;

public class SignDialog extends DialogFragment implements SignView {

    private View dialogView;

    private RecyclerView signRecyclerView;

    private TbVImageView closeButton;

    private View signButton;

    private TextView signButtonText;

    /**
     * The reward of the day marked claimable in onViewCreated, cut for the button when logged in.
     * It stays null when no day is claimable.
     */
    private String signMoney;

    /**
     * The one-based number of the claimable day, for example 3 when the third entry is marked.
     */
    private int signDay;

    /**
     * Read from FeatureSwitchManager when this object is created. setSignList can replace it, and
     * both show() and onViewCreated read whichever list is current, so a replacement must happen
     * before show().
     */
    private List<SignInfo.SignList> signList = FeatureSwitchManager.getInstance().getSignLists();

    private SignPresenter signPresenter;

    public static SignDialog newInstance() {
        return new SignDialog();
    }

    public void setSignList(List<SignInfo.SignList> signList) {
        this.signList = signList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with onCreateDialog, which makes the window background transparent.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.sign_dialog, null);
        return dialogView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With this off, back presses and outside taps don't dismiss the dialog, so the close
        // button is the user's way out.
        setCancelable(false);
        //签到元素曝光点击
        StatsEvent item = new StatsEvent("c13188");
        // This one event object is shared by the close and sign click handlers below, so obj_type
        // reflects the login state when the view was created, not at click time.
        if (NaniApplication2.isLoggedIn()) {
            item.addParam("obj_type", 2);
        } else {
            item.addParam("obj_type", 1);
        }
        signRecyclerView = (RecyclerView) view.findViewById(R.id.sign_recycler_view);
        closeButton = (TbVImageView) view.findViewById(R.id.img_close_sign_dialog);
        signButton = view.findViewById(R.id.btn_sign);
        signButtonText = (TextView) view.findViewById(R.id.btn_sign_text);
        closeButton.setOnClickListener(v -> {
            if (NaniApplication2.isLoggedIn()) {
                // Each close increments a counter kept separately for logged-in and logged-out
                // users. show() stops displaying the dialog once the current counter exceeds 2,
                // that is, after the third close.
                String key = PrefKeys.loginCloseDialogCountKey;
                int closeCount = SharedPrefManager.getInstance().getInt(key, 0);
                closeCount++;
                SharedPrefManager.getInstance().putInt(key, closeCount);
            } else {
                String key = PrefKeys.noLoginCloseDialogCountKey;
                int closeCount = SharedPrefManager.getInstance().getInt(key, 0);
                closeCount++;
                SharedPrefManager.getInstance().putInt(key, closeCount);
            }
            dismiss();
            item.addParam("obj_locate", 2);
            StatsReporter.report(item);
        });
        // Copies only hasSign and signMoney into new entries, so marking a day as 2 below leaves
        // the source list's entries unchanged.
        List<SignInfo.SignList> lists = new ArrayList<>();
        for (int i = 0; i < signList.size(); i++) {
            SignInfo.SignList signEntity = new SignInfo.SignList();
            signEntity.hasSign = signList.get(i).hasSign;
            signEntity.signMoney = signList.get(i).signMoney;
            lists.add(signEntity);
        }
        signPresenter = new SignPresenter(this);
        //找到下一个可签到的天，标记为可签到(2)
        for (int i = 0; i < lists.size(); i++) {
            // Day 1 is claimable if it is unsigned. Otherwise the first unsigned day right after a
            // signed one is claimable. With hasSign [1,1,0,0] the check passes at i=1, so index 2
            // becomes 2 and signDay is 3. With every entry at 1, nothing is marked and signMoney
            // stays null.
            if (i == 0 && lists.get(i).hasSign == 0) {
                lists.get(i).hasSign = 2;
                signMoney = lists.get(i).signMoney;
                signDay = i + 1;
                break;
            } else if (i < lists.size() - 1 &&
                    lists.get(i).hasSign == 1 && lists.get(i + 1).hasSign == 0) {
                lists.get(i + 1).hasSign = 2;
                signMoney = lists.get(i + 1).signMoney;
                signDay = i + 1 + 1;
                break;
            }
        }
        if (NaniApplication2.isLoggedIn()) {
            if (!StringUtils2.isEmpty(signMoney)) {
                // Keeps only the first four characters, so "12.345" becomes "12.3". When no day
                // was marked, the button keeps the text from its layout.
                if (signMoney.length() > 4) {
                    signMoney = signMoney.substring(0, 4);
                }
                signButtonText.setText(String.format(getString(R.string.sign_btn_text), signMoney));
            }
        } else {
            signButtonText.setText(R.string.login_sign_get_money);
        }
        SignListAdapter adapter = new SignListAdapter(lists);
        signRecyclerView.setAdapter(adapter);
        signRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        signRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a right gap to every item except the last, so spacing appears only between
                // days.
                if (parent != null) {
                    int sum = parent.getAdapter().getItemCount();
                    int cur = parent.getChildAdapterPosition(view);
                    if (cur < sum - 1) {
                        outRect.right = ScreenUtils.getDimen(R.dimen.ds14);
                    }
                }
            }
        });
        signButton.setOnClickListener(v -> {
            if (NaniApplication2.isLoggedIn()) {
                // Logged-in users with a connection send the sign request. Logged-out users are
                // sent to login with start_from_sign_dialog set, and the dialog closes. The event
                // is reported with obj_locate 1 in every branch.
                if (NetworkUtil.isNetConnected()) {
                    if (signPresenter != null) {
                        signPresenter.requestSign();
                    }
                } else {
                    ToastUtil.showShortToast(getContext(), R.string.net_error);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("start_from_sign_dialog", true);
                UriRouter.open(getContext(), "com.baidu.nani://nani_login", bundle);
                dismiss();
            }
            //签到元素按钮曝光点击事件
            item.addParam("obj_locate", 1);
            StatsReporter.report(item);
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // getWindow can return null, so the transparent background is applied only when a window
        // exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ResourceUtil.getDrawableById(R.drawable.transparent_bg));
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether it comes from the close button, the login redirect,
        // showPacket or showError.
        if (dismissListener != null) {
            dismissListener.onSignDialogDismiss();
        }
        TbEvent.post(Envelope.obtain(ActionCode.ACTION_TO_REWARD_ACCOUNT));
    }

    @Override
    public void showPacket(PacketInfo packetInfo) {
        // Closes the dialog before starting NaniSyncService, so the service starts even when no
        // toast follows.
        dismiss();
        //同步特性开关
        Intent intent = new Intent(getContext(), NaniSyncService.class);
        NaniApplication2.getAppContext().startService(intent);
        if (packetInfo != null && !StringUtils2.isEmpty(packetInfo.title) &&
                !StringUtils2.isEmpty(packetInfo.subTitle)) {
            String msg = packetInfo.title + "\n" + packetInfo.subTitle;
            String mon = String.valueOf(packetInfo.amount);
            // The toast appears only when the title and subtitle are non-empty and the joined text
            // contains the amount as String.valueOf renders it. For example, "Signed\nGot 5 coins"
            // with amount 5 finds index 11, and the span from 11 to 13 colours "5" and the space
            // after it.
            if (!StringUtils2.isEmpty(msg) && msg.contains(mon)) {
                int index = msg.indexOf(mon);
                SpannableString ss = new SpannableString(msg);
                //选取字体变色
                ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.video_effect_more)),
                        index, Math.min(index + mon.length() + 1, msg.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                BdToast.makeToast(getContext(), ss, Toast.LENGTH_SHORT)
                        .setGravity(Gravity.CENTER)
                        .show();
            }
        }
    }

    @Override
    public void showError(String errorCode, String error) {
        // Error code "-20000" keeps the dialog open with the network-error toast, so the user can
        // try again. Any other code closes the dialog and shows the given message.
        if ("-20000".equals(errorCode)) {
            ToastUtil.showShortToast(getContext(), R.string.net_error);
        } else {
            dismiss();
            ToastUtil.showShortToastText(getContext(), error);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //如果当天已经展示过弹窗，不展示
        if (isShownToday()) {
            return;
        }
        //如果没有签到数据或已经全部签到完，不显示弹窗
        if (ListUtils.isListEmpty(signList) || signList.get(signList.size() - 1).
                hasSign == 1) {
            return;
        }
        if (!FeatureSwitchManager.getInstance().isSignSwitchOn()) {
            return;
        }
        if (getCloseCount() > 2) {
            return;
        }
        super.show(manager, tag);
        //标记首次弹出签到弹窗完成
        SharedPrefManager.getInstance().putBoolean("key_is_first_show_sign_dialog", false);
        // The show time is recorded only after showing. Its key gets the uid when logged in, so
        // another account can still see the dialog on the same day.
        SharedPrefManager.getInstance().putLong(buildShowKey("key_sign_dialog_is_show_today"), System.currentTimeMillis());
        StatsEvent item = new StatsEvent("c13188");
        if (NaniApplication2.isLoggedIn()) {
            item.addParam("obj_type", 2);
        } else {
            item.addParam("obj_type", 1);
        }
        StatsReporter.report(item);
    }

    private OnSignDialogDismissListener dismissListener;

    public void setOnDismissListener(OnSignDialogDismissListener listener) {
        dismissListener = listener;
    }

    public interface OnSignDialogDismissListener {

        void onSignDialogDismiss();

    }

    /**
     * The default of 0L is the epoch, which DateUtils.isToday treats as not today, so a user who
     * has never seen the dialog gets false. "Today" follows the device's local time zone.
     */
    public static boolean isShownToday() {
        long lastShowTimeMillis = SharedPrefManager.getInstance()
                .getLong(buildShowKey("key_sign_dialog_is_show_today"), 0L);
        if (DateUtils.isToday(lastShowTimeMillis)) {
            return true;
        }
        return false;
    }

    /**
     * Logged-in users get the key plus "_" plus their uid, so each account has its own daily
     * record. Logged-out users share the bare key.
     */
    private static String buildShowKey(String key) {
        if (NaniApplication2.isLoggedIn()) {
            return key + "_" + NaniApplication2.getUid();
        } else {
            return key;
        }
    }

    /**
     * Reads the same counter that the close button increments, chosen by the current login state.
     */
    private int getCloseCount() {
        int closeCount = 0;
        if (NaniApplication2.isLoggedIn()) {
            String key = PrefKeys.loginCloseDialogCountKey;
            closeCount = SharedPrefManager.getInstance().getInt(key, 0);
        } else {
            String key = PrefKeys.noLoginCloseDialogCountKey;
            closeCount = SharedPrefManager.getInstance().getInt(key, 0);
        }
        return closeCount;
    }

}
