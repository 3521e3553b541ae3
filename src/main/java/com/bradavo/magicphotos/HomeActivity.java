/*
 * Main screen with three tabs switched by a bottom RadioGroup. Each tab's fragment is created on
 * its first selection and added under its tag from TAB_TAGS. Later switches hide and show
 * fragments instead of replacing them, so each tab keeps its state. On recreation the fragments
 * are found again by tag. The unread label on the message tab is refreshed on every onResume and
 * on each local broadcast of NORMAL_TOAST_BROADCAST. Back opens an exit dialog, and this activity
 * handles that dialog's buttons.
 */
package com.bradavo.magicphotos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradavo.magicphotos.dialog.ExitDialog;
import com.bradavo.magicphotos.fragment.HomeFragment;
import com.bradavo.magicphotos.fragment.MessageFragment;
import com.bradavo.magicphotos.fragment.PersonalFragment;
import com.hyphenate.chat.EMClient;

/**
 * 功能：主界面，底部导航切换首页、消息、我的
 */
public class HomeActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/** 三个页面：首页、消息、我的 */
	private static final String[] TAB_TAGS = { "home", "message", "my" };

	private static final String NORMAL_TOAST_BROADCAST = "hyphenate.demo.normal.toast";

	/**
	 * Indexes follow TAB_TAGS: 0 home, 1 message, 2 my. An entry stays null until that tab is
	 * first shown.
	 */
	private Fragment[] mFragments = new Fragment[TAB_TAGS.length];
	/**
	 * Starts at 0, matching the home fragment added in onCreate.
	 */
	private int mCurrentTabIndex;
	private TextView mUnreadLabel;
	private ExitDialog mExitDialog;

	/** 有新消息时更新未读数 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUnreadLabel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mUnreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		for (int i = 0; i < TAB_TAGS.length; i++) {
			mFragments[i] = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[i]);
		}
		// Home is added only when no restored fragment was found, so recreation does not stack a
		// second copy.
		if (mFragments[0] == null) {
			mFragments[0] = new HomeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, mFragments[0], TAB_TAGS[0])
					.commit();
		}
		((RadioGroup) findViewById(R.id.navi_radiogroup)).setOnCheckedChangeListener(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(NORMAL_TOAST_BROADCAST));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the message or my buttons maps to the home tab.
		int index = 0;
		if (checkedId == R.id.message_radiobutton) {
			index = 1;
		} else if (checkedId == R.id.my_radiobutton) {
			index = 2;
		}
		// Selecting the tab already shown does nothing, which avoids an empty transaction.
		if (index == mCurrentTabIndex) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		if (mFragments[mCurrentTabIndex] != null) {
			trx.hide(mFragments[mCurrentTabIndex]);
		}
		if (mFragments[index] == null) {
			// Index 0 never reaches this branch, because the home fragment is set in onCreate.
			mFragments[index] = index == 1 ? new MessageFragment() : new PersonalFragment();
			trx.add(R.id.fragment_content, mFragments[index], TAB_TAGS[index]);
		} else {
			trx.show(mFragments[index]);
		}
		trx.commit();
		mCurrentTabIndex = index;
	}

	/** 在消息页签上显示未读消息数 */
	public void updateUnreadLabel() {
		int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		// A count of zero hides the label with INVISIBLE, so it keeps its layout space.
		if (count > 0) {
			mUnreadLabel.setText(String.valueOf(count));
			mUnreadLabel.setVisibility(View.VISIBLE);
		} else {
			mUnreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here. The dialog is given this activity as its click listener, so
			// its buttons arrive in onClick.
			mExitDialog = new ExitDialog(this, R.layout.dialog_exit, this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eixt_confirm_textview:
			mExitDialog.getDialog().dismiss();
			finish();
			break;
		case R.id.eixt_cancel_textview:
			mExitDialog.getDialog().dismiss();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
}
