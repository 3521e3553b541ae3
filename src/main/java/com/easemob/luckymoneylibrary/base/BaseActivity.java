/*
 * Base for the library's activities. onCreate runs a fixed sequence: transition and window setup,
 * registration in ActivityStack, content inflation, network-listener registration, then the
 * subclass's initData and finally initViews. Subclasses supply the layout, transition mode,
 * loading target and network reactions through abstract methods, and the network listener and
 * loading helper forward into those hooks. onDestroy undoes the registrations made in onCreate and
 * dismisses any open progress dialog, and finish plays the closing half of the chosen transition.
 */
package com.easemob.luckymoneylibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.easemob.luckymoneylibrary.ActivityStack;
import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.netstatus.NetStateListener;
import com.easemob.luckymoneylibrary.netstatus.NetStateReceiver;
import com.easemob.luckymoneylibrary.netstatus.NetUtils;

/**
 * 红包页面的基类：布局、数据、视图的初始化顺序，切换动画，网络状态回调，加载状态
 */
public abstract class BaseActivity extends Activity {

    public enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }

    /**
     * Set to this activity in onCreate and null before it.
     */
    public Context context;
    /**
     * The target is asked for only when loading is first toggled, which happens after
     * setContentView has built the layout.
     */
    private final LoadingHelper loading = new LoadingHelper() {
        @Override
        View target() {
            return getLoadingTargetView();
        }
    };

    /**
     * Adapts the receiver's callbacks to the abstract hooks: a network type change is reported to
     * the subclass as onNetworkConnected with the new type.
     */
    private final NetStateListener netStateListener = new NetStateListener() {
        @Override
        public void onNetDisconnected() {
            onNetworkDisconnected();
        }

        @Override
        public void onNetTypeChanged(NetUtils.NetType type) {
            onNetworkConnected(type);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Called during onCreate, so it sets the animation pair for this activity's opening.
        overrideTransition(true);
        if (isApplyTranslucency()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActivityStack.getInstance().addActivity(this);
        setContentView(getContentViewLayoutId());
        // Each activity adds its own listener here and removes the same instance in onDestroy, so
        // the two calls must stay paired.
        NetStateReceiver.addListener(netStateListener);
        // initData runs before initViews, so initViews can read whatever initData prepared.
        initData(savedInstanceState);
        initViews(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the chosen closing animation replaces the default one.
        overrideTransition(false);
    }

    @Override
    protected void onDestroy() {
        NetStateReceiver.removeListener(netStateListener);
        ActivityStack.getInstance().removeActivity(this);
        // With show false the helper only dismisses a dialog still open, so none outlives the
        // activity's window.
        showProgressDialog(false, null, null);
        super.onDestroy();
    }

    /**
     * Picks the enter/exit animation pair, with enter true on opening and false on closing. For
     * LEFT, opening uses lm_left_in/lm_left_out and closing swaps to lm_right_in/lm_right_out, so
     * closing moves the other way. SCALE and FADE use the same pair both ways, and a null mode
     * keeps the system default.
     */
    private void overrideTransition(boolean enter) {
        TransitionMode mode = getTransitionMode();
        if (mode == null) {
            return;
        }
        switch (mode) {
            case LEFT:
                overridePendingTransition(enter ? R.anim.lm_left_in : R.anim.lm_right_in,
                        enter ? R.anim.lm_left_out : R.anim.lm_right_out);
                break;
            case RIGHT:
                overridePendingTransition(enter ? R.anim.lm_right_in : R.anim.lm_left_in,
                        enter ? R.anim.lm_right_out : R.anim.lm_left_out);
                break;
            case TOP:
                overridePendingTransition(enter ? R.anim.lm_top_in : R.anim.lm_bottom_in,
                        enter ? R.anim.lm_top_out : R.anim.lm_bottom_out);
                break;
            case BOTTOM:
                overridePendingTransition(enter ? R.anim.lm_bottom_in : R.anim.lm_top_in,
                        enter ? R.anim.lm_bottom_out : R.anim.lm_top_out);
                break;
            case SCALE:
                overridePendingTransition(R.anim.lm_scale_in, R.anim.lm_scale_out);
                break;
            case FADE:
                overridePendingTransition(R.anim.lm_fade_in, R.anim.lm_fade_out);
                break;
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog(boolean show, String message, DialogInterface.OnCancelListener cancelListener) {
        loading.showProgressDialog(this, show, message, cancelListener);
    }

    protected void setLoadingVisible(boolean visible, String message) {
        loading.setLoadingVisible(visible, message);
    }

    protected abstract int getContentViewLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * The view the loading view stands in for; while this returns null, setLoadingVisible does
     * nothing.
     */
    protected abstract View getLoadingTargetView();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void onNetworkDisconnected();

    protected abstract void onNetworkConnected(NetUtils.NetType netType);

    protected abstract TransitionMode getTransitionMode();

    protected abstract boolean isApplyTranslucency();

    protected abstract boolean isBindEventBus();
}
