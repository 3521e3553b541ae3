/*
 * Shows a fading splash with the chat SDK version while an update check runs, then routes to the
 * home or login screen. The update callbacks start loginThread when there is no update or when a
 * non-forced prompt is answered; a forced update starts nothing here. The thread keeps the splash
 * up for at least sleepTime milliseconds before leaving.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavo.magicphotos.utils.UpdateUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;

public class SplashActivity extends BaseActivity implements UpdateUtil.UpdataCallBackListener{

	private RelativeLayout rootLayout;
	private TextView versionText;
	
	private static final int sleepTime = 2000;
	Thread loginThread = new Thread(new Runnable() {
		@Override
		public void run() {
			if (DemoHelper.getInstance().isLoggedIn()) {
				// auto login mode, make sure all group and conversation is loaed before enter
				// the main screen
				long start = System.currentTimeMillis();
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				// Only the time left after loading is slept: loading that takes 500 ms leaves a
				// 1500 ms wait, and loading longer than 2000 ms skips the wait.
				long costTime = System.currentTimeMillis() - start;
				// wait
				if (sleepTime - costTime > 0) {
					try {
						Thread.sleep(sleepTime - costTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// startActivity and finish are called from the worker thread.
				startActivity(new Intent(SplashActivity.this, HomeActivity.class));
				finish();
			} else {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
				}
				startActivity(new Intent(SplashActivity.this, LoginRegisterActivity.class));
				finish();
			}
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.em_activity_splash);
		super.onCreate(savedInstanceState);

		rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
		versionText = (TextView) findViewById(R.id.tv_version);
		versionText.setText(getVersion());
		
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1500);
		rootLayout.startAnimation(animation);
		
		UpdateUtil updateUtil = new UpdateUtil(this, this);
		updateUtil.excute(false);
		updateUtil.setUpdataCallBackListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private String getVersion() {
		return EMClient.getInstance().getChatConfig().getVersion();
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void onClickOK(boolean isForce) {
		if (!isForce) {
			// A Thread can be started only once; a second start throws
			// IllegalThreadStateException.
			loginThread.start();
		}
	}

	@Override
	public void onClickCancle(boolean isForce) {
		if (!isForce) {
			loginThread.start();
		}
	}

	@Override
	public void onDissmiss(boolean isForce) {
	}

	@Override
	public void onNoUpdata(String mErrMsg) {
		loginThread.start();
	}

}
