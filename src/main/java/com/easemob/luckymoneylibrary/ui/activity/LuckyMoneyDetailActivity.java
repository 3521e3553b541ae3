/*
 * Shows one packet's details from the Parcelable MoneyInfo and the direction string put in the
 * intent by LuckyMoneyOpenActivity. initViews depends on the moneyInfo and messageDirect fields
 * that initData sets. The "SEND" view shows a status line chosen by moneyInfo.status, plus a
 * recipient row once the packet is taken. The "RECEIVE" view shows the amount and a link to the
 * record list. Tapping that link reports a click event and starts LuckyMoneyRecordActivity with
 * the recipient's name and avatar captured during setup.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.base.BaseActivity;
import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.util.AppConfig;
import com.easemob.luckymoneylibrary.util.CircularTransformation;
import com.easemob.luckymoneylibrary.util.EventReporter;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneylibrary.widget.LuckyMoneyTitleBar;

/**
 * 红包详情页
 */

public class LuckyMoneyDetailActivity extends MoneyBaseActivity implements View.OnClickListener {
    private ImageView avatar;
    private TextView sender, greeting, money, tvUse, checkRecords, status;
    private MoneyInfo moneyInfo;
    //用于查看"领取红包记录"
    private String userName;
    private String userAvatar;
    /**
     * statusLayout holds the status line shown only in the sender's view; itemLayout is the
     * recipient row, made visible only when status is 1.
     */
    private View statusLayout,itemLayout;
    private ImageView avatarIcon;
    private TextView itemMoney,itemUserTo,itemTime;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.lm_activity_lucky_money_detail;
    }

    private String messageDirect;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This fresh object is replaced on the next line by the parcelable extra, which is null
        // when the intent carries no "money_detail_info".
        moneyInfo = new MoneyInfo();
        Intent intent = getIntent();
        moneyInfo = intent.getParcelableExtra("money_detail_info");
        // initViews branches on "SEND" and "RECEIVE"; any other value skips both branches and
        // leaves every view at its layout default.
        messageDirect = intent.getStringExtra("message_direct");
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.detail_loading_target);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ImageView detailBgImageView = (ImageView) findViewById(R.id.iv_detail_bg);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        sender = (TextView) findViewById(R.id.tv_money_sender);
        greeting = (TextView) findViewById(R.id.tv_greeting);
        money = (TextView) findViewById(R.id.tv_money_amount);
        tvUse = (TextView) findViewById(R.id.tv_money_use);
        checkRecords = (TextView) findViewById(R.id.tv_check_records);
        status = (TextView) findViewById(R.id.tv_money_status);
        statusLayout = findViewById(R.id.status_layout);
        itemLayout = findViewById(R.id.layout_item);
        avatarIcon = (ImageView) findViewById(R.id.iv_item_avatar_icon);
        itemUserTo = (TextView) findViewById(R.id.tv_money_to_user);
        itemTime = (TextView) findViewById(R.id.tv_time);
        itemMoney = (TextView) findViewById(R.id.tv_item_money_amount);
        checkRecords.setOnClickListener(this);
        //设置背景
        if (!TextUtils.isEmpty(AppConfig.getInstance().getBgUrl())){
            // The URL comes from AppConfig and must be non-empty. The bundled red background is
            // shown until the download arrives; with no URL the layout's own background stays.
            Picasso.with(context)
                    .load(AppConfig.getInstance().getBgUrl())
                    .placeholder(R.drawable.lm_open_red_money_bg)
                    .into(detailBgImageView);
        }

        // Sender's view: the status line and recipient row replace the large amount display.
        if (messageDirect.equals("SEND")) {
            //红包发出方
            sender.setText(String.format(getResources().getString
                    (R.string.money_detail_nickname), moneyInfo.senderNickname));
            greeting.setText(moneyInfo.message);
            // Status 0 picks money_status_no_taken and 1 picks money_status_taken; every other
            // value falls to money_status_expired, and each format gets moneyInfo.amount. For
            // example, status 2 shows the expired text with the amount and hides the recipient
            // row.
            if(moneyInfo.status == 0) {
                status.setText(String.format(getResources().getString(R.string.money_status_no_taken),moneyInfo.amount));
                itemLayout.setVisibility(View.GONE);
            }else if(moneyInfo.status == 1){
                status.setText(String.format(getResources().getString(R.string.money_status_taken),moneyInfo.amount));
                itemLayout.setVisibility(View.VISIBLE);
            }else {
                status.setText(String.format(getResources().getString(R.string.money_status_expired),moneyInfo.amount));
                itemLayout.setVisibility(View.GONE);
            }


            // Each avatar load shows the default avatar both while loading and on error, and is
            // cropped with CircularTransformation. An empty URL keeps the image from the layout.
            if (!TextUtils.isEmpty(moneyInfo.senderAvatar)) {
                Picasso.with(context)
                        .load(moneyInfo.senderAvatar)
                        .placeholder(R.drawable.lm_avatar)
                        .error(R.drawable.lm_avatar)
                        .transform(new CircularTransformation())
                        .into(avatar);
            }
            if(!TextUtils.isEmpty(moneyInfo.recipientAvatar)){
                Picasso.with(context)
                        .load(moneyInfo.recipientAvatar)
                        .placeholder(R.drawable.lm_avatar)
                        .error(R.drawable.lm_avatar)
                        .transform(new CircularTransformation())
                        .into(avatarIcon);
            }
            // The recipient row is filled whatever the status; it only appears when status 1 made
            // itemLayout visible above.
            itemUserTo.setText(moneyInfo.recipientNickname);
            itemTime.setText(moneyInfo.dateTime);
            itemMoney.setText(String.format(getString(R.string.money_detail_money_unit),moneyInfo.amount));

            // The sender's view hides the large amount, the usage note and the records link, so
            // onClick cannot be reached from this branch.
            money.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            tvUse.setVisibility(View.GONE);
            checkRecords.setVisibility(View.GONE);

        } else if (messageDirect.equals("RECEIVE")) {
            //领取红包方
            statusLayout.setVisibility(View.GONE);
            // Receiver's view: the status block and recipient row are hidden, and the usage note
            // is shown instead.
            itemLayout.setVisibility(View.GONE);
            tvUse.setVisibility(View.VISIBLE);
            sender.setText(String.format(getResources().getString
                    (R.string.money_detail_nickname), moneyInfo.senderNickname));
            greeting.setText(moneyInfo.message);
            // The amount goes through the detail_money_sign format string, unlike the recipient
            // row, which uses money_detail_money_unit.
            money.setText(String.format(getString(R.string.detail_money_sign), moneyInfo.amount));
            //查看领取记录
            userName = moneyInfo.recipientNickname;
            // userName and userAvatar are set only in this branch, so onClick passes the
            // recipient's nickname and avatar; in the SEND branch both stay null.
            userAvatar = moneyInfo.recipientAvatar;
            if (!TextUtils.isEmpty(moneyInfo.senderAvatar)) {
                Picasso.with(context)
                        .load(moneyInfo.senderAvatar)
                        .placeholder(R.drawable.lm_avatar)
                        .error(R.drawable.lm_avatar)
                        .transform(new CircularTransformation())
                        .into(avatar);
            }
        }

        LuckyMoneyTitleBar luckyMoneyTitleBar = (LuckyMoneyTitleBar) findViewById(R.id.title_bar);
        // Only the left area of the title bar is wired; it finishes this activity through
        // DetailFinishClickListener.
        luckyMoneyTitleBar.setLeftLayoutClickListener(new DetailFinishClickListener(this));
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // checkRecords is the only view that gets this activity as its click listener, so taps
        // carrying other ids do nothing.
        if (viewId == R.id.tv_check_records) {
            // The click event is reported before the record screen starts. Its extras carry the
            // values saved in the RECEIVE branch.
            EventReporter.getInstance().reportEvent(context, "event.check_money.click", "page.money_detail");
            Intent intent = new Intent(this, LuckyMoneyRecordActivity.class);
            intent.putExtra("user_name", userName);
            intent.putExtra("user_to_avatar", userAvatar);
            startActivity(intent);
        }
    }

    @Override
    protected void onNetworkConnected(com.easemob.luckymoneylibrary.netstatus.NetUtils.NetType netType) {

    }

    @Override
    protected BaseActivity.TransitionMode getTransitionMode() {
        return BaseActivity.TransitionMode.RIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
