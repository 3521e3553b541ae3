/*
 * Dialog shown before a lucky money item is opened. It fills in the sender's avatar, name and
 * greeting from the MoneyInfo, and loads a background from the configured open URL when one is
 * set. Clicks go to OpenMoneyClickListener, which calls onOpenClick or onCloseClick, and these
 * pass true or false to the listener. An expired item, status -1, shows expiry text and hides the
 * open button, so closing is the only choice.
 */
package com.easemob.luckymoneylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.util.AppConfig;
import com.easemob.luckymoneylibrary.util.CircularTransformation;

public class OpenMoneyDialog extends Dialog {

    /**
     * Package-private so OpenMoneyClickListener can pass it to the event reporter.
     */
    Context context;
    private OpenMoneyDialogListener listener;
    /**
     * When false, the dialog stays shown after an open click, and the listener still receives
     * true.
     */
    private boolean closeOnOpen;
    private MoneyInfo moneyInfo;

    public OpenMoneyDialog(Context context, MoneyInfo moneyInfo, boolean closeOnOpen, OpenMoneyDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.closeOnOpen = closeOnOpen;
        this.moneyInfo = moneyInfo;
        // Back and outside touches are ignored, so the dialog goes away only through the close
        // area or an open click with closeOnOpen set.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void onOpenClick(View view) {
        if (closeOnOpen)
            dismiss();

        // The listener may be null; the click then only dismisses, if it dismisses at all.
        if (listener != null)
            listener.onResult(true);
    }

    public void onCloseClick(View view) {
        dismiss();

        if (listener != null)
            listener.onResult(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lm_open_money_dialog);

        ImageView openBGImageView = (ImageView) this.findViewById(R.id.iv_open_bg); // 开红包界面背景
        Button openBtn = (Button) this.findViewById(R.id.btn_open_money); // 开红包Button
        View closeLayout = this.findViewById(R.id.layout_closed); //点X 关闭开红包界面

        TextView usernameView = (TextView) this.findViewById(R.id.tv_username);
        TextView greetingTxt = (TextView) this.findViewById(R.id.tv_greeting);
        ImageView userAvatarView = (ImageView) this.findViewById(R.id.iv_avatar);

        TextView openTitleTxt = (TextView) this.findViewById(R.id.tv_open_title);

        // With no avatar URL the layout's own image stays; otherwise lm_avatar shows while loading
        // and on error, and the loaded image is cropped round.
        if (!TextUtils.isEmpty(moneyInfo.senderAvatar)) {
            Picasso.with(context)
                    .load(moneyInfo.senderAvatar).placeholder(R.drawable.lm_avatar).error(R.drawable.lm_avatar).transform(new CircularTransformation())
                    .into(userAvatarView);
        }

        // 大背景
        if (!TextUtils.isEmpty(AppConfig.getInstance().getOpenUrl())) {
            Picasso.with(context)
                    .load(AppConfig.getInstance().getOpenUrl())
                    .placeholder(R.drawable.lm_open_red_money_bg)
                    .into(openBGImageView);
        }


        // One listener instance serves both views and tells them apart by id.
        View.OnClickListener clickListener = new OpenMoneyClickListener(this);
        closeLayout.setOnClickListener(clickListener);
        openBtn.setOnClickListener(clickListener);

        // status -1: the lucky money has expired
        if (moneyInfo.status == -1) {
            openBtn.setVisibility(View.GONE);
            usernameView.setText(moneyInfo.senderNickname);
            openTitleTxt.setVisibility(View.GONE);
            greetingTxt.setText(R.string.money_expired_str);
        } else {
            greetingTxt.setText(moneyInfo.message);
            usernameView.setText(moneyInfo.senderNickname);

        }


    }

    public interface OpenMoneyDialogListener {
        void onResult(boolean opened);
    }
}
