/*
 * Base activity that hosts one fragment container and drives all navigation between
 * AbstractFragment screens, and also runs the App Indexing client, banner ads and a blocking wait
 * dialog. A start, finish or pop request first looks at the fragment now in the container. If that
 * fragment is not resumed, the request is stored on it as a resume action through the
 * AbstractFragment setters; otherwise a support fragment transaction runs at once. The client is
 * built in onCreate, connected in onStart and disconnected in onStop, and any mViewAction a
 * subclass sets is started and ended inside that window.
 */
package com.test.lakedawn.civilenghelper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.test.lakedawn.civilenghelper.Utils.view.ProcessingDialog;
import com.test.lakedawn.civilenghelper.projectmanagement.PMProjectsListFragment;
import com.test.lakedawn.civilenghelper.projectmanagement.PMUserDataFragment;

import java.util.List;

public abstract class AbstractActivity extends ActionBarActivity {
	protected static String APP_URI_BEGIN = "android-app://com.example.civil.engineer.helper.calc/civil-calc-app/";
	private static final String LOG_TAG = "AbstractActivity";
	protected GoogleApiClient mClient;
    /**
     * Null by default, so onStart and onStop skip the App Indexing calls unless a subclass assigns
     * an action before onStart.
     */
    protected Action mViewAction = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per creation; onStart and onStop rely on it being non-null.
		mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

	}

	@Override
	protected void onStart() {
		super.onStart();
		mClient.connect();
		if (mViewAction != null) {
			AppIndex.AppIndexApi.start(mClient, mViewAction);
		}

		AdRequest adRequest = new AdRequest.Builder().build();
		// Layouts without an R.id.adView view return null here, so ad loading is skipped for them.
		AdView adView = (AdView) findViewById(R.id.adView);
		if (adView != null) {
			adView.loadAd(adRequest);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mViewAction != null) {
			// The action is ended before disconnecting so the call goes out while the client is
			// still connected.
			AppIndex.AppIndexApi.end(mClient, mViewAction);
		}
		mClient.disconnect();
	}

	private ProcessingDialog _waitDialog;
	
	public void hideWaitDialog(){
		if(_waitDialog != null){
			try{
				_waitDialog.cancel();
			}catch(Exception ex){}
		}
		_waitDialog = new ProcessingDialog(this);
	}
	
	public ProcessingDialog showWaitDialog(String message){
		// Cancels any dialog still showing first, so two wait dialogs are never stacked by this
		// method.
		hideWaitDialog();
		
		_waitDialog = new ProcessingDialog(this);
		_waitDialog.setText(message);
		
		// The user cannot dismiss it, so callers must call hideWaitDialog when the work ends.
		_waitDialog.setCancelable(false);
		_waitDialog.show();
		
		return _waitDialog;
	}

	/**
	 * Subclasses may override the container; getCurrentFragment treats an id of zero or below as
	 * no container.
	 */
	protected int getFragmentId() {
		return R.id.container;
	}

	/**
	 * Start a fragment, or defer it until the current fragment resumes.
	 */
	public void startFragment(AbstractFragment nextFragment) {
		Log.i(LOG_TAG, "startFragment nextFragment = "
				+ nextFragment.getClass().getSimpleName());

		AbstractFragment currFragment = this.getCurrentFragment();
		// A non-resumed fragment gets the request stored on it instead of a transaction being
		// committed now.
		if (currFragment != null && !currFragment.isResumed()) {
			currFragment.setOnResumeActionStartFragment(nextFragment);
		} else {
			this.startFragmentNow(nextFragment);
		}
		this.invalidateOptionsMenu();
	}

	/**
	 * Finish a fragment and show the previous fragment.
	 */
	public void finishFragment(AbstractFragment currFragment) {
		if (currFragment != null && !currFragment.isResumed()) {
			currFragment.setOnResumeActionFinishFragment(currFragment);
		} else {
			Log.i(LOG_TAG, "finishFragment currFragment "
					+ currFragment.getClass().getSimpleName());
			// The count is read before the removal; with exactly one entry the removed fragment is
			// taken as the last screen and doOnLastFragment runs.
			int stackCount = this.getSupportFragmentManager().getBackStackEntryCount();
			FragmentTransaction fragmentTransaction = getFragmentTransaction(currFragment);
			fragmentTransaction.remove(currFragment);
			commitTransaction(fragmentTransaction);
			if(stackCount == 1){
				doOnLastFragment(currFragment);
			}
		}
	}

	@Override
	public void onBackPressed() {
		AbstractFragment currentFragment = getCurrentFragment();

		// On these two screens back closes the activity instead of popping the back stack.
		if (currentFragment instanceof PMProjectsListFragment
				|| currentFragment instanceof PMUserDataFragment) {
			finish();
		} else {
			super.onBackPressed();
			this.invalidateOptionsMenu();
		}
	}

	/**
	 * Default closes the activity; subclasses can override to keep it open.
	 */
	public void doOnLastFragment(AbstractFragment abstractFragment) {
			finish();
	}
	public void startFragmentNow(AbstractFragment nextFragment) {
		if (nextFragment != null) {
			Log.i(LOG_TAG,
					"startFragment nextFragment = "
							+ nextFragment.getClass().getSimpleName());
			FragmentTransaction transaction = getFragmentTransaction(nextFragment);

			// Animations are set on the transaction before the add so they apply to it; the
			// outgoing fragment may be null.
			nextFragment.setAnimation(this.getCurrentFragment(), transaction);

			transaction.add(getFragmentId(), nextFragment,
					nextFragment.getMyTag());
			// The back stack entry is named by getScreenId of the new fragment.
			transaction.addToBackStack(nextFragment.getScreenId());
			commitTransaction(transaction);

			this.invalidateOptionsMenu();
		}
	}

	public FragmentTransaction getFragmentTransaction(
			AbstractFragment nextFragment) {
		return this.getSupportFragmentManager().beginTransaction();
	}

	/**
	 * Exceptions from commit, such as IllegalStateException after the state is saved, are logged
	 * and swallowed so navigation code continues.
	 */
	public static void commitTransaction(FragmentTransaction transaction) {
		try {
			transaction.commit();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error!", ex);
		}
	}

	/**
	 * Passing null means nothing is started after the pops.
	 */
	public void popFragment(int fragmentsToPop, boolean neverPopImmediate) {
		this.popThenStartFragment(null, fragmentsToPop, neverPopImmediate);
		this.invalidateOptionsMenu();
	}

	public AbstractFragment getCurrentFragment() {
		AbstractFragment currFrag = null;
		int fragmentId = getFragmentId();

		if (fragmentId > 0) {
			FragmentManager manager = this.getSupportFragmentManager();
			// Assumes every fragment in the container extends AbstractFragment; any other type
			// fails this cast.
			currFrag = (AbstractFragment) manager.findFragmentById(fragmentId);
			if (currFrag != null) {
				Log.d(LOG_TAG, "getCurrentFragment returning "
						+ currFrag.getClass().getSimpleName());
			}
		}
		return currFrag;
	}

	public void popAllThenStartFragment(AbstractFragment nextFragment) {
		// -1 is the negative count that the pop loop reads as pop everything.
		this.popThenStartFragment(nextFragment, -1);
	}

	public void popThenStartFragment(AbstractFragment nextFragment,
			int fragmentsToPop) {
		this.popThenStartFragment(nextFragment, fragmentsToPop, false);
	}

	@SuppressLint("CommitTransaction")
	public void popThenStartFragment(final AbstractFragment nextFragment, int fragmentsToPop,
			boolean neverPopImmediate) {
		AbstractFragment currentFragment = getCurrentFragment();
		if (currentFragment != null && !currentFragment.isResumed()) {
			currentFragment.setOnResumeActionPopAndStartFragment(nextFragment,
					fragmentsToPop, neverPopImmediate);
		} else {
			Log.i(LOG_TAG, "popThenStartFragment popping " 
					+ (fragmentsToPop > 0 ? fragmentsToPop + "" : "all") 
					+ " framents");
			FragmentManager manager = this.getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();

			if (currentFragment != null) {
				// The outgoing fragment is flagged before any pop so it can tell it is leaving.
				currentFragment.setPopping(true);
			}

			// Fragments are flagged from the end of this list backward: with [A, B, C], i = 0
			// flags C and i = 1 flags B.
			List<Fragment> fragments = manager.getFragments();
			// A negative count pops everything on the back stack
			for (int i = 0; i < fragmentsToPop || fragmentsToPop < 0; i++) {
				if(fragments.size() > i){
					AbstractFragment fragment = (AbstractFragment) fragments.get(fragments.size()-(i + 1));
					if (fragment != null) {
						fragment.setPopping(true);
					}
				}

				// Pops are immediate while the stack holds more entries than requested and
				// neverPopImmediate is false. Otherwise they are queued asynchronously. For a
				// negative count, popping stops once popBackStackImmediate returns false, or the
				// whole stack is queued in one pop.
				if (manager.getBackStackEntryCount() > fragmentsToPop && !neverPopImmediate) {
					// Stops once there is nothing left to pop immediately. Example: count 2, three
					// entries, immediate allowed; i = 0 pops at once (3 > 2), i = 1 queues an
					// async pop (2 > 2 is false).
					if (!manager.popBackStackImmediate()) {
						break;
					}
				} else if (fragmentsToPop < 0) {
					// A null name with POP_BACK_STACK_INCLUSIVE queues removal of every back stack
					// entry.
					manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
				} else {
					manager.popBackStack();
				}
			}

			commitTransaction(transaction);
			
			// The next fragment is added only after the pops are issued, so it lands on the
			// reduced stack.
			if (nextFragment != null) {
				this.startFragmentNow(nextFragment);
			} else {
				this.invalidateOptionsMenu();
			}
		}
	}	
	
	/**
	 * Subclasses supply the title for the current screen.
	 */
	protected abstract String getCurrentTitle();

}
