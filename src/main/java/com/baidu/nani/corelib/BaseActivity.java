/*
 * Base for the app's activities. onCreate adds swipe-back, inflates the layout from
 * getLayoutResId, tints the status bar according to getImmersiveMode, binds views, and turns
 * deep-link query parameters and push-notification extras into intent extras and stats. The class
 * also runs a full-screen loading layer, a tip overlay driven by the ViewStateListener attach and
 * detach calls, and a network-retry view. It detects keyboard changes from layout heights and
 * routes permission results to one-shot callbacks or an overridable hook. On finish it can send a
 * lone activity back to the index screen, and onDestroy clears registrations and static context
 * references.
 */
package com.baidu.nani.corelib;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.baidu.common.ui.activity.IBaseActivity;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.AppUsageTracker;
import com.baidu.nani.corelib.util.LeakFixUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.SwipeBackLayout;
import com.baidu.nani.corelib.widget.ViewStateListener;
import com.baidu.nani.corelib.widget.overlay.AnimatedLoadingOverlay;
import com.baidu.nani.corelib.widget.overlay.EmptyView2;
import com.baidu.nani.yunpush.AddScoreByPushTask;
import com.statusbar.tint.StatusBarTint;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * It implements OnGlobalLayoutListener so onCreate can register the activity itself on
 * contentView.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements ViewTreeObserver.OnGlobalLayoutListener, IBaseActivity,
        BaseFragment.OnFragmentInteractionListener, ViewStateListener {

    private FrameLayout loadingView;
    private AnimatedLoadingOverlay tipView;
    private EmptyView2 netRefreshView;
    private View contentView;
    protected SwipeBackLayout swipeBackLayout;
    /**
     * Created lazily by addPermissionResultCallback and dropped once the next permission result
     * has been delivered.
     */
    private List<OnPermissionResultCallback> permissionCallbacks;
    // On small screens keyboard can hide layout part
    private int lastHeightDiff;
    // 是否允许右滑返回
    private boolean swipeBackEnabled = true;
    /**
     * 是否有uri携带值
     */
    protected boolean hasUriParams = false;

    static {
        // Lets AppCompat inflate vector drawables from resources. Because it is static, it runs
        // once when the class loads, before any activity is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // swipeBackEnabled is read before super.onCreate, so setSwipeBackAllowed(false) only works
        // if it is called earlier, for example from a subclass constructor.
        if (swipeBackEnabled) {
            swipeBackLayout = new SwipeBackLayout(this);
            swipeBackLayout.attachToActivity(this);
        }
        super.onCreate(savedInstanceState);
        // This is paired with the unregister in onDestroy. Both ask isEventBusEnabled, so an
        // override must return the same value every time.
        if (isEventBusEnabled()) {
            TbEvent.register(this);
        }
        // The inflated root is kept in contentView, which the keyboard check, the tip overlay and
        // onDestroy all use.
        contentView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
        setContentView(contentView);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Values other than 0, 1 and 2 leave the status bar untouched; subclasses choose through
        // getImmersiveMode, which returns 2 by default.
        switch (getImmersiveMode()) {
            //默认样式
            case 0:
                StatusBarTint.setDefault(this);
                break;
            //沉浸模式
            case 1:
                StatusBarTint.setFullScreen(this, null);
                break;
            //状态栏着色为背景色
            case 2:
                StatusBarTint.setColor(this, getBgColor(), 0);
                break;
            default:
                break;
        }
        // Binding must come after setContentView so ButterKnife can find the subclass's views.
        ButterKnife.bind(this);
        enterAnimation();
        // Query parameters become extras here, before a subclass's onCreate reads the intent after
        // calling super.
        handleUriParams(getIntent());
        handleNotificationIntent(getIntent());
    }

    /**
     * Copies each query parameter of the data URI into an extra with the same key, overwriting any
     * existing extra of that name. getQueryParameter keeps only the first value, so a query of
     * id=5&id=6 gives the extra id = 5. Any data URI sets hasUriParams, even one without a query,
     * and a parsing exception leaves the remaining keys uncopied.
     */
    private void handleUriParams(Intent intent) {
        if (intent != null && intent.getData() != null) {
            hasUriParams = true;
            try {
                Uri uri = intent.getData();
                Set<String> paramsSet = uri.getQueryParameterNames();
                if (paramsSet != null && paramsSet.size() > 0) {
                    for (String key : paramsSet) {
                        if (uri.getQueryParameters(key) == null) {
                            continue;
                        }
                        intent.putExtra(key, uri.getQueryParameter(key));
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs only when page_from is "from_notification". It reports a click stat, then, if the
     * feature switch is on and a push_add_score extra exists, it either tells a logged-out user to
     * log in or requests the score and shows the outcome in a toast.
     */
    private void handleNotificationIntent(Intent intent) {
        //收到通知push
        if (intent != null && "from_notification".equals(getPageFrom(intent))) {
            StatsEvent item = new StatsEvent("c12698");

            // obj_type uses the msg_type string when present, otherwise the int notification_type,
            // which falls back to -1 when that extra is missing too.
            if (!StringUtils2.isEmpty(intent.getStringExtra("msg_type"))) {
                item.addParam("obj_type", intent.getStringExtra("msg_type"));
            } else {
                item.addIntParam("obj_type", intent.getIntExtra("notification_type", -1));
            }

            if (intent.getStringExtra("aid") != null) {
                item.addParam("aid", intent.getStringExtra("aid"));
            }

            if (intent.getStringExtra("web_url") != null) {
                item.addParam("obj_param1", intent.getStringExtra("web_url"));
            } else if (intent.getStringExtra("push_message_content") != null) {
                item.addParam("obj_param1", intent.getStringExtra("push_message_content"));
            }

            // A missing or empty task_id is reported as "0".
            if (StringUtils2.isEmpty(intent.getStringExtra("task_id"))) {
                item.addParam("task_id", "0");
            } else {
                item.addParam("task_id", intent.getStringExtra("task_id"));
            }

            StatsReporter.report(item);

            if (FeatureSwitchManager.getInstance().isPushAddScoreEnabled()) {
                final String score = intent.getStringExtra("push_add_score");
                if (!StringUtils2.isEmpty(score)) {
                    if (!NaniApplication2.isLoggedIn()) {
                        showToast(R.string.push_core_no_login_tip);
                    } else {
                        AddScoreByPushTask naniPushAddScoreModel = new AddScoreByPushTask();
                        naniPushAddScoreModel.load(new ResultCallback() {
                            @Override
                            public void onSuccess(Object calbackData) {
                                if (calbackData instanceof BaseEntityWrapper) {
                                    // Error code "0" means success; the toast shows the score
                                    // taken from the push extra, not from the response.
                                    if ("0".equals(((BaseEntityWrapper) calbackData).getError_code())) {
                                        showToast(getResources().getString(R.string.push_get_core_tip, score));
                                    } else if (!StringUtils2.isEmpty(((BaseEntityWrapper) calbackData).getErrorMsg())) {
                                        showToast(((BaseEntityWrapper) calbackData).getErrorMsg());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String message) {
                                if (!StringUtils2.isEmpty(message)) {
                                    showToast(message);
                                }

                            }
                        });
                    }
                }
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extras are written into this new intent object; getIntent() keeps returning the
        // launch intent unless setIntent is called.
        handleUriParams(intent);
        handleNotificationIntent(intent);
    }

    @Override
    public void onGlobalLayout() {
        // Root height minus content height changes when the soft keyboard takes or frees space, so
        // any change from the last value counts as a keyboard event. For example, a diff of 720
        // after a previous 0 fires the callbacks once, and the next layout at 720 fires nothing.
        // Because lastHeightDiff starts at 0, the first layout also fires if the diff is already
        // nonzero.
        int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
        if (heightDiff != lastHeightDiff) {
            // keyboard event
            ScreenUtils.isFullScreen = false;
            onKeyboardChanged();
            TbEvent.post(Envelope.obtain(ActionCode.ACTION_VIRTUAL_KEY_CHANGE));
        }
        lastHeightDiff = heightDiff;
    }

    protected void onKeyboardChanged() {
    }

    /**
     * A missing extra gives null, which handleNotificationIntent's equals check treats as not
     * coming from a notification; "" is returned only if getStringExtra throws.
     */
    private static String getPageFrom(Intent intent) {
        String pageFrom = "";
        try {
            pageFrom = intent.getStringExtra("page_from");
        } catch (Exception ignored) {

        }
        return pageFrom;
    }

    public abstract int getLayoutResId();

    protected int getBgColor() {
        return ResourceUtil.getColorById(R.color.bg_a, this);
    }

    protected int getImmersiveMode() {
        return 2;
    }

    public EmptyView2 getNetRefreshView() {
        return netRefreshView;
    }

    /**
     * The EmptyView2 is created once, so only the listener from the first call is used; the text
     * and button label are updated on every call.
     */
    public void showNetRefreshView(View parent, String tipMessage, String btnText, View.OnClickListener listener) {
        if (netRefreshView == null) {
            netRefreshView = new EmptyView2(this, listener);
        }
        netRefreshView.setText(tipMessage);
        netRefreshView.setButtonText(btnText);
        netRefreshView.attach(parent, false);
        netRefreshView.showButton();
    }

    public void hideNetRefreshView(View parent) {
        if (netRefreshView != null) {
            netRefreshView.detach(parent);
        }
    }

    public void setSwipeBackEnabled(boolean enabled) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setSwipeBackEnabled(enabled);
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackAllowed(boolean add) {
        // This only takes effect before onCreate, where the swipe-back layout is created; after
        // that, use setSwipeBackEnabled.
        swipeBackEnabled = add;
    }

    public void showToast(String content) {
        ToastUtil.showShortToast(this, content);
    }

    public void showToast(int resId) {
        ToastUtil.showShortToast(this, getResources().getString(resId));
    }

    @Override
    protected void onResume() {
        CrabSDK.onResume(this);
        super.onResume();
        AppUsageTracker.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onPause() {
        CrabSDK.onPause(this);
        super.onPause();
        AppUsageTracker.getInstance().onActivityStopped();
    }

    public void enterAnimation() {
        ActivityAnim.enter(this, 1);
    }

    public void exitAnimation() {
        ActivityAnim.exit(this, 1);
    }

    @Override
    protected void onDestroy() {
        if (isEventBusEnabled()) {
            TbEvent.unRegister(this);
        }
        // The tip animation is stopped before super.onDestroy; afterwards, static references that
        // may still point at this activity are cleared.
        if (tipView != null) {
            tipView.stopAnimation();
        }
        super.onDestroy();
        // removeOnGlobalLayoutListener exists from API 16 on; on older releases the listener stays
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        LeakFixUtils.clearHuaweiInputMethodLeak();
        LeakFixUtils.clearActivityManagerContext();
        fixHuaweiGestureLeak();
    }

    protected boolean isEventBusEnabled() {
        return false;
    }


    public void showLoadingView() {
        try {
            // An OutOfMemoryError while inflating the loading layout is logged instead of crashing
            // the activity.
            showLoadingView(false, false);
        } catch (OutOfMemoryError t) {
            LogUtil.error(t);
        }
    }

    /**
     * The layer is inflated once and added as the last child of android.R.id.content, filling the
     * screen. When canBack is true the layer is clickable, so taps stop at it; when false, taps
     * pass through to the views underneath. onTop brings it in front of views added after it.
     */
    public void showLoadingView(boolean onTop, boolean canBack) {
        if (loadingView == null) {
            loadingView = (FrameLayout) LayoutInflater.from(this).inflate(
                    R.layout.dialog_circle_loading, null, false);
            loadingView.findViewById(R.id.txt_loading_dialog).setVisibility(View.GONE);
            FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
            contentView.addView(loadingView, contentView.getChildCount(),
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        if (canBack) {
            loadingView.setClickable(true);
        } else {
            loadingView.setClickable(false);
        }
        if (onTop && loadingView != null) {
            loadingView.bringToFront();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Unless shouldBackToIndex returns false (it returns true by default), finish checks
        // whether this is the only activity in its task. If so, and the activity is not
        // MainActivity, it first opens the index screen through a VIEW intent so that closing the
        // page does not leave the app. Any failure in that check is ignored, and finish still
        // runs.
        if (!shouldBackToIndex()) {
            super.finish();
            exitAnimation();
        } else {
            try {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                if (taskList != null) {
                    ActivityManager.RunningTaskInfo task = taskList.get(0);
                    if (task.numActivities == 1) {
                        if (getClass().getSimpleName().equals("MainActivity")) {
                            //MainActivity
                            // exit

                        } else {
                            // back to index activity
                            Uri uri = Uri.parse("com.baidu.nani://index");
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // no_logo_animation and overridePendingTransition(0, 0) make the
                            // switch to the index screen show no transition.
                            intent.putExtra("no_logo_animation", true);
                            startActivity(intent);
                            overridePendingTransition(0, 0);

                        }
                    }
                }
            } catch (Throwable e) {

            }
            super.finish();
            exitAnimation();
        }
    }

    public boolean shouldBackToIndex() {
        return true;
    }

    /**
     * Pairs with onViewDetached, which removes the same overlay from contentView.
     */
    @Override
    public void onViewAttached() {
        // show loading tip
        showTip(false);
    }

    protected void showTip(boolean needTop) {
        showTipWithMargin(needTop, 0, 0);
    }

    /**
     * Does nothing while the tip is showing or before contentView exists. The overlay is created
     * once, so topMargin applies only on that first creation. bgColor is applied only when it is
     * nonzero.
     */
    protected void showTipWithMargin(boolean needTop, int topMargin, int bgColor) {
        if (isTipShowing() || contentView == null) {
            return;
        }
        if (tipView == null) {
            if (topMargin <= 0) {
                tipView = new AnimatedLoadingOverlay(this);
            } else {
                tipView = new AnimatedLoadingOverlay(this, topMargin);
            }
        }
        if (bgColor != 0) {
            tipView.setBackgroundColor(bgColor);
        }
        tipView.attach(contentView, needTop);
    }

    protected boolean isTipShowing() {
        return tipView != null && tipView.isAttached();
    }

    @Override
    public void onViewDetached() {
        if (tipView != null && contentView != null) {
            tipView.detach(contentView);
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * allGranted becomes false if any permission maps to null or false. Registered callbacks
     * receive the result in place of onPermissionResult and are then discarded, so each
     * registration serves only one request. With no callbacks, the overridable onPermissionResult
     * runs instead. Nothing is delivered when the parsed map is null or empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayMap<String, Boolean> resultMap = PermissionUtil.parsePermissionResults(permissions, grantResults);
        if (resultMap != null && resultMap.size() > 0) {
            boolean allGranted = true;
            for (Boolean value : resultMap.values()) {
                if (value == null || !value) {
                    allGranted = false;
                    break;
                }
            }
            if (permissionCallbacks != null && permissionCallbacks.size() > 0) {
                for (OnPermissionResultCallback callback : permissionCallbacks) {
                    callback.onResult(requestCode, resultMap, allGranted);
                }
                permissionCallbacks.clear();
                permissionCallbacks = null;
            } else {
                onPermissionResult(requestCode, resultMap, allGranted);
            }
        }
    }

    public void onPermissionResult(int requestCode, ArrayMap<String, Boolean> resultMap, boolean allGranted) {

    }

    public void addPermissionResultCallback(OnPermissionResultCallback callback) {
        if (callback != null) {
            if (permissionCallbacks == null) {
                permissionCallbacks = new CopyOnWriteArrayList<>();
            }
            // A callback already in the list (by equals) is not added a second time.
            if (!permissionCallbacks.contains(callback)) {
                permissionCallbacks.add(callback);
            }
        }
    }

    /**
     * On devices whose manufacturer is HUAWEI, reflection reaches the static GestureBoostManager
     * instance and clears its mContext only when it points at this activity. Any reflection
     * failure, such as the class being absent, is ignored.
     */
    public void fixHuaweiGestureLeak() {
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            try {
                @SuppressLint("PrivateApi")
                Class GestureBoostManagerClass = Class.forName("android.gestureboost.GestureBoostManager");
                Field sGestureBoostManagerField = GestureBoostManagerClass.getDeclaredField("sGestureBoostManager");
                sGestureBoostManagerField.setAccessible(true);
                Object gestureBoostManager = sGestureBoostManagerField.get(GestureBoostManagerClass);

                Field mContextField = GestureBoostManagerClass.getDeclaredField("mContext");
                mContextField.setAccessible(true);
                Object mContext = mContextField.get(gestureBoostManager);
                if (mContext == this) {
                    mContextField.set(gestureBoostManager, null);
                }
            } catch (Throwable ignored) {

            }
        }
    }

    public interface OnPermissionResultCallback {
        void onResult(int requestCode, ArrayMap<String, Boolean> resultMap, boolean allGranted);
    }
}
