/*
 * Lazily creates one HttpHelp from the host activity on first call and returns that same instance
 * afterwards.
 */
package com.bradavo.magicphotos.fragment;

import android.support.v4.app.Fragment;

import com.bradavo.magicphotos.net.HttpHelp;

public abstract class BaseFragment extends Fragment {

	protected HttpHelp mBaseFragmentHttpHelper;

	protected HttpHelp getHttpHelper() {
		if (mBaseFragmentHttpHelper == null)
			mBaseFragmentHttpHelper = new HttpHelp(getActivity());
		return mBaseFragmentHttpHelper;
	}

}
