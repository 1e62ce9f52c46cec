package com.altenor;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A screen built around a list. Subclasses assign the views from their own layout in
 * onCreateView; the list can be hidden while its data loads.
 */
public class ListBTFragment extends BT_fragment {

	protected ListView mList;
	protected View mEmptyView;
	protected TextView mStandardEmptyView;
	protected View mListContainer;

	public void setListAdapter(ListAdapter adapter) {
		mList.setAdapter(adapter);
		mList.setEmptyView(mEmptyView);
	}

	/**
	 * Shows or hides the list container with a fade. It works before the view is returned from
	 * onCreateView.
	 */
	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}

	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	private void setListShown(boolean shown, boolean animate) {
		if (animate) {
			mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					shown ? android.R.anim.fade_in : android.R.anim.fade_out));
		}
		else {
			mListContainer.clearAnimation();
		}
		mListContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
