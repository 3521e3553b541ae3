package com.bradavo.magicphotos;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bradavo.magicphotos.fragment.FaceChatFragment;

/**
 * 聊天页面: hosts FaceChatFragment, which reads this intent's extras (userId, nick, otherdata,
 * shareurl) as its arguments.
 */
public class ChatActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		if (savedInstanceState == null) {
			FaceChatFragment chatFragment = new FaceChatFragment();
			chatFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		}
	}
}
