package com.bridetra.platform.view;

import android.view.View;

/**
 * 容器Activity中的一页，容器把生命周期转给它；hashCode即viewId
 */
public abstract class DKBaseView {

	public abstract View getView();

	public abstract ViewType getViewType();

	public abstract void initWithData(Object data);

	/**
	 * Does nothing by default. Override it to handle data that arrives after initWithData.
	 */
	public void updateWithData(ErrorType errorType, Object data) {
	}

	public int getViewId() {
		// The id is the hashCode, so a subclass that overrides hashCode also changes its viewId.
		return hashCode();
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
