/*
 * Base fragment that seals the view and activity-created callbacks, routes them to abstract hooks,
 * and refreshes the host's options menu once setup ends. It keeps a popping flag and one pending
 * Runnable that AbstractActivity stores when a navigation request comes in while this fragment is
 * not resumed. Each stored Runnable calls the same navigation method on the host again, and that
 * method checks resume state afresh. View helpers search the fragment's own view and then the
 * whole activity, and the EditText helpers return defaults when the view is missing or of another
 * type.
 */
package com.test.lakedawn.civilenghelper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public abstract class AbstractFragment extends Fragment {

	/**
	 * Set to true by AbstractActivity.popThenStartFragment on fragments being popped; isPopping
	 * exposes it.
	 */
	private boolean _isPopping = false;
	/**
	 * Holds at most one deferred request; each setter replaces the previous one, so only the
	 * latest survives.
	 */
	private Runnable _onResumeAction = null;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("AbstractFragment", "onCreateView called for " + this.getClass().getSimpleName());
		// Final, so subclasses build their view in doOnCreateView only.
		return doOnCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		doOnActivityCreated(savedInstanceState);
		// The menu is invalidated after the subclass hook so it reflects the finished setup.
		this.getActivity().invalidateOptionsMenu();
	}

	public View findViewInFragment(int id) {
		View res = null;
		View root = this.getView();
		if (root != null) {
			// The fragment's own view is searched first, then the activity, so views outside the
			// fragment can be found too; returns null when neither has the id.
			res = root.findViewById(id);
		}

		if (res == null) {
			FragmentActivity activity = this.getActivity();
			if (activity != null) {
				res = activity.findViewById(id);
			}
		}
		return res;
	}

	protected void hideView(int id) {
		View view = this.findViewInFragment(id);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	protected void showView(int id) {
		View view = this.findViewInFragment(id);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * No animation by default; subclasses override, and currentFragment may be null.
	 */
	public void setAnimation(AbstractFragment currentFragment, FragmentTransaction transaction){
	}
	
	abstract public void doOnActivityCreated(Bundle savedInstanceState);
	
	abstract public View doOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	protected Runnable getOnResumeAction() {
		return this._onResumeAction;
	}

	protected void setOnResumeAction(Runnable onResumeAction) {
		this._onResumeAction = onResumeAction;
	}

	public AbstractActivity getMyActivity() {
		return (AbstractActivity) this.getActivity();
	}

	public void setOnResumeActionStartFragment(final AbstractFragment nextFragment) {
		this.setOnResumeAction(new Runnable() {
			
			@Override
			public void run() {
				// Checked when the action runs, since the fragment may have been detached by then;
				// the cast requires an AbstractActivity host.
				if (getMyActivity() != null) {
					getMyActivity().startFragment(nextFragment);
				}
			}
		});
	}

	public void setOnResumeActionFinishFragment(final AbstractFragment currFragment) {
		this.setOnResumeAction(new Runnable() {
			
			@Override
			public void run() {
				if (getMyActivity() != null) {
					getMyActivity().finishFragment(currFragment);
				}
			}
		});
	}

	public void setOnResumeActionPopAndStartFragment(final AbstractFragment nextFragment, 
			final int fragmentsToPop, final boolean neverPopImmediate) {
		this.setOnResumeAction(new Runnable() {

			@Override
			public void run() {
				if (getMyActivity() != null) {
					getMyActivity().popThenStartFragment(nextFragment,
							fragmentsToPop, neverPopImmediate);
				}
			}
		});
	}
	
	/**
	 * Used by startFragmentNow as the back stack entry name.
	 */
	public String getScreenId(){
		return "";
	}

	/**
	 * Used by startFragmentNow as the fragment tag.
	 */
	public String getMyTag(){
		return "";
	}
	
	public void setPopping(boolean p) {
		this._isPopping = p;
	}

	public boolean isPopping() {
		return this._isPopping;
	}
	
	public boolean isEditTextEmpty(int editTextId){
		// A missing view or a non-EditText counts as empty.
		boolean empty = true;
		
		View v = findViewInFragment(editTextId);
		
		if(v != null && v instanceof EditText){
			String txt = ((EditText) v).getText().toString();
			empty = TextUtils.isEmpty(txt);			
		}
		
		return empty;
	}

	public void showError(int editTextId, String error){
		View v = findViewInFragment(editTextId);
		
		// Does nothing when the view is missing or not an EditText.
		if(v != null && v instanceof EditText){
			((EditText) v).setError(error);
		}
	}

	public String getEditTextText(int editTextId){
		// Missing views give the same empty string as an empty field.
		String txt = "";

		View v = findViewInFragment(editTextId);
		
		if(v != null && v instanceof EditText){
			txt = ((EditText) v).getText().toString();
		}
		
		return txt;
	}
}
