/*
 * Base for activities: once a subclass's onCreate calls super.onCreate, mContext points at the
 * activity and httpHelp is an HttpHelp built with it, ready for requests.
 */
package com.bradavo.magicphotos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bradavo.magicphotos.net.HttpHelp;

public abstract class BaseActivity extends Activity {
	protected Context mContext;
	protected HttpHelp httpHelp;
	public abstract void initView();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpHelp=new HttpHelp(this);
		mContext=this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
