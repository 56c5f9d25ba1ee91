/*
 * Gives pager fragments a visibility flag driven by the pager's user-visible hint, plus an
 * abstract lazyLoad hook. It also provides empty click and activation handlers to override, and
 * shortcuts to the hosting activity and application.
 */
package com.sm.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sm.cheplus.ChePlusApplication;

/**
 * Base of the pager pages. A page loads lazily: lazyLoad runs whenever the page becomes visible,
 * and each page checks its own prepared and loaded flags there.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Follows setUserVisibleHint, so it is true only for the page the pager shows.
	 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The flag is set before lazyLoad runs, so an override can read isVisible inside lazyLoad.
		isVisible = isVisibleToUser;
		// A page that becomes visible before onCreateView is loaded later, by its own onCreateView.
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();

	/**
	 * Called by MyViewPager after it switches to this page.
	 */
	protected void onActivated() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Valid only while the fragment is attached, since it goes through getActivity().
	 */
	public ChePlusApplication getApp() {
		return (ChePlusApplication) getActivity().getApplication();
	}

	public Context getContext() {
		// Returns null while the fragment is not attached, because getActivity does.
		return getActivity();
	}
}
