/*
 * Hosts the screen for sending money. It reads the chat type and user extras from the launching
 * intent and packs them into a MoneyInfo. For a single chat it adds a SingleMoneyFragment built
 * from that info into the fragment container. Its title bar closes the screen on the left and
 * opens the Q&A web page on the right. The base class's network, transition, translucency and
 * event-bus hooks are left empty or answered with null or false.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.base.BaseActivity;
import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.ui.singlemoney.SingleMoneyFragment;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneylibrary.widget.LuckyMoneyTitleBar;

/**
 * 包裹主页面
 */

public class LuckyMoneyActivity extends MoneyBaseActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.lm_activity_lucky_money;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // chat_type falls back to 0 when the extra is absent. Only a value equal to
        // LmConstant.CHATTYPE_SINGLE adds a fragment, so any other chat type leaves the container
        // empty while the title bar is still wired.
        int chatType = getIntent().getIntExtra("chat_type", 0);
        String toUserName = getIntent().getStringExtra("to_user_id");
        String fromUserName = getIntent().getStringExtra("from_user_id");
        String avatar = getIntent().getStringExtra("user_from_avatar");

        MoneyInfo info = new MoneyInfo();
        info.fromUser = fromUserName;
        info.toUser = toUserName;
        info.fromAvatar = avatar;
        LuckyMoneyTitleBar luckyMoneyTitleBar;

        if(chatType == LmConstant.CHATTYPE_SINGLE){ //单聊
            // The fragment receives the MoneyInfo built above, whose fromUser, toUser and
            // fromAvatar are null for any extra the launcher left out.
            SingleMoneyFragment singleMoneyFragment = SingleMoneyFragment.newInstance(info);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.money_fragment_container, singleMoneyFragment)
                    .commit();
        }
        luckyMoneyTitleBar = (LuckyMoneyTitleBar) findViewById(R.id.title_bar);
        luckyMoneyTitleBar.setLeftLayoutClickListener(new FinishClickListener(this));
        // The right area gets QaClickListener, which starts the web screen with the Q&A entry type
        // instead of a URL.
        luckyMoneyTitleBar.setRightLayoutClickListener(new QaClickListener(this));
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected(com.easemob.luckymoneylibrary.netstatus.NetUtils.NetType netType) {

    }

    @Override
    protected BaseActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected boolean isApplyTranslucency() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

}
