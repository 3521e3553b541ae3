/*
 * Shows two checkboxes for message sound and vibration, backed by the shared DemoModel from
 * DemoHelper. initView copies the stored settings into the boxes, and each later toggle writes the
 * new state straight back to the model, with no save step.
 */
package com.bradavo.magicphotos;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.DemoModel;

public class NotificationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private String mRing;
    private CheckBox mRingtoneCheck;
    private CheckBox mVivrateCheck;
    private String mVibrate;
    private DemoModel settingsModel;

    @Override
    public void initView() {
        settingsModel = DemoHelper.getInstance().getModel();

        findViewById(R.id.title_textview).setVisibility(View.GONE);
        TextView leftTV = (TextView) findViewById(R.id.left_textview);
        leftTV.setVisibility(View.VISIBLE);
        leftTV.setText("通知");
        findViewById(R.id.custom_title_bar).setBackgroundColor(getResources().getColor(R.color.gray));

        mRingtoneCheck = (CheckBox) findViewById(R.id.ring_checkbox);
        // The listeners are attached before setChecked, so turning a box on during setup fires
        // onCheckedChanged and writes back the value just read.
        mRingtoneCheck.setOnCheckedChangeListener(this);
        mVivrateCheck = (CheckBox) findViewById(R.id.vibrate_checkbox);
        mVivrateCheck.setOnCheckedChangeListener(this);
        if (settingsModel.getSettingMsgSound()) {
            mRingtoneCheck.setChecked(true);
        } else {
            mRingtoneCheck.setChecked(false);
        }
        if (settingsModel.getSettingMsgVibrate()) {
            mVivrateCheck.setChecked(true);
        } else {
            mVivrateCheck.setChecked(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initView();
    }

    /**
     * Only the back button is handled; it closes this screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imageview:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ring_checkbox:
                if (isChecked) settingsModel.setSettingMsgSound(true);
                else settingsModel.setSettingMsgSound(false);
                break;
            case R.id.vibrate_checkbox:
                if (isChecked) settingsModel.setSettingMsgVibrate(true);
                else settingsModel.setSettingMsgVibrate(false);
                break;

            default:
                break;
        }
    }
}
